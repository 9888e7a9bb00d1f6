package my.nanihadesuka.lazycolumnscrollbar;

public final class R {}
