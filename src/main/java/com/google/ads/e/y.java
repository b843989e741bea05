/*
 * Gives each subclass instance a sequential id and keeps a live count per concrete class. The
 * constructor updates both under one shared lock, and finalize lowers the count when the collector
 * reclaims the object.
 */
package com.google.ads.e;

import com.google.ads.state.h;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 状态对象的基类：为每个对象分配一个编号，统计每个类当前存活的对象数量，并保存登记到该对象上的属性。
 */
public abstract class y {

    private static int b = 0;
    private static HashMap<Class, Integer> c = new HashMap<Class, Integer>();
    private static final Object a = new Object();

	final ArrayList<z> e = new ArrayList<z>();
	
	private int d;
	
	public y() {
        // 这个状态类创建的时候，状态ID+1，并且对应类的数量+1
		synchronized (a) {
			d = b++;
            Integer count = c.get(getClass());
            if (count == null) {
                c.put(getClass(), 1);
            } else {
                c.put(getClass(), count + 1);
            }
        }
		h.d("State created: " + this.toString());
	}

    @Override
    protected void finalize() throws Throwable {
        // 这个状态类被释放的时候，对应类的数量-1
        synchronized (a) {
            c.put(getClass(), c.get(getClass()) - 1);
        }
        super.finalize();
    }

    @Override
    public String toString() {
		// For an instance of a subclass Foo that received id 3, this gives Foo[3].
		return getClass().getSimpleName() + "[" + d + "]";
	}
}
