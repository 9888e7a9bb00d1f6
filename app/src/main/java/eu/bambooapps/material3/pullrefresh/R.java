package eu.bambooapps.material3.pullrefresh;

public final class R {}
