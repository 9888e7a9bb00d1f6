package eu.talledor.material3.pullrefresh;

public final class R {}
