package my.velvira.lazycolumnscrollbar;

public final class R {}
