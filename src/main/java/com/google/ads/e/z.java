/*
 * A named value whose constructor registers it in its owner y's list e; toString renders
 * owner.name = value, e.g. Foo[3].size = 10.
 */
package com.google.ads.e;

public abstract class z {

    protected final String b;
    protected Object a;
    private y c;

    z(y owner, String name) {
        this(owner, name, null);
    }

    z(y owner, String name, Object value) {
        this.c = owner;
        this.b = name;
        this.c.e.add(this);
        this.a = value;
    }

    @Override
    public String toString() {
        return c.toString() + "." + b + " = " + a;
    }
}
