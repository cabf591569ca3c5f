// Stand-in for LuaJava's LuaState (a native Lua interpreter, not to be had here): a value stack and a globals
// table. It has the calls Channel makes (toNumber, toString, pushString, setGlobal), the pushes the game's Lua
// side makes before it calls a Java function such as wantCharge (pushNumber, pushString), and getGlobal,
// which pushes a global's value as a script reading it would. Indexes are Lua's: 1 is the bottom, -1 the top.
package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.HashMap;

public class LuaState {

	private final ArrayList<Object> stack = new ArrayList<Object>();
	private final HashMap<String, Object> globals = new HashMap<String, Object>();

	public void pushNumber(double number) {
		stack.add(Double.valueOf(number));
	}

	public void pushString(String str) {
		stack.add(str);
	}

	// Pops the top value into the global of that name.
	public void setGlobal(String name) {
		globals.put(name, stack.remove(stack.size() - 1));
	}

	public void getGlobal(String name) {
		stack.add(globals.get(name));
	}

	public double toNumber(int idx) {
		Object value = valueAt(idx);
		// A numeric string such as "10" gives 0 here, unlike LuaJava's toNumber, which follows
		// lua_tonumber and converts it to 10.
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public String toString(int idx) {
		Object value = valueAt(idx);
		return value instanceof String ? (String) value : null;
	}

	private Object valueAt(int idx) {
		return stack.get(idx < 0 ? stack.size() + idx : idx - 1);
	}
}
