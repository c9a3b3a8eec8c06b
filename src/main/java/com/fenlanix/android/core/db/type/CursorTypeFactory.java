/*
 * Maps Java field types to handlers that each read one column from an Android Cursor and return a
 * boxed value, or null when the column is SQL NULL. A static block fills one shared map when the
 * class loads. Callers look up a handler by Class and call getResult with the cursor already
 * positioned on a row. A primitive class and its wrapper share one handler instance, so int and
 * Integer both yield an Integer.
 */
package com.fenlanix.android.core.db.type;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class CursorTypeFactory {
	/**
	 * Keyed by exact Class; getTypeHandler returns null for any class not registered below, such
	 * as Boolean.
	 */
	private static Map<Class,TypeHandler> typeMap=new HashMap<Class, TypeHandler>();
	static{
		TypeHandler th=new IntTypeHandler();
		regiter(Integer.class, th);
		regiter(int.class, th);
		th=new LongTypeHandler();
		regiter(Long.class, th);
		regiter(long.class, th);
		th=new ShortTypeHandler();
		regiter(Short.class, th);
		regiter(short.class, th);
		th=new FloatTypeHandler();
		regiter(Float.class, th);
		regiter(float.class, th);
		th=new DoubleTypeHandler();
		regiter(Double.class, th);
		regiter(double.class, th);
		th=new StringTypeHandler();
		regiter(String.class, th);
		th=new BlobTypeHandler();
		regiter(byte[].class, th);
		regiter(Byte[].class, th);

	}
	/**
	 * Lookup uses map equality on the Class object, not assignability, so only the exact
	 * registered classes are found.
	 */
	public static TypeHandler getTypeHandler(Class cl){
		return typeMap.get(cl);
	}
	private static void regiter(Class cl,TypeHandler th){
		typeMap.put(cl, th);
	}
    public static class BlobTypeHandler implements TypeHandler{
		@Override
		public Object getResult(Cursor cursor, int columnIndex) {
			byte[] rs=cursor.getBlob(columnIndex);
			// The blob is read first; isNull then decides whether that value or null is returned,
			// so a NULL column always gives null whatever getBlob produced.
			rs=cursor.isNull(columnIndex)?null:rs;
			return rs;
		}
	}
    public static class IntTypeHandler implements TypeHandler{
		@Override
		public Object getResult(Cursor cursor, int columnIndex) {
			int rs=cursor.getInt(columnIndex);
			return cursor.isNull(columnIndex)?null:new Integer(rs);
		}
	}
	public static class LongTypeHandler implements TypeHandler{
		@Override
		public Object getResult(Cursor cursor, int columnIndex) {
			long rs=cursor.getLong(columnIndex);
			return cursor.isNull(columnIndex)?null:new Long(rs);
		}
	}
	public static class ShortTypeHandler implements TypeHandler{
		@Override
		public Object getResult(Cursor cursor, int columnIndex) {
			short rs=cursor.getShort(columnIndex);
			return cursor.isNull(columnIndex)?null:new Short(rs);
		}
	}
	public static class FloatTypeHandler implements TypeHandler{
		@Override
		public Object getResult(Cursor cursor, int columnIndex) {
			float rs=cursor.getFloat(columnIndex);
			return cursor.isNull(columnIndex)?null:new Float(rs);
		}
	}
	public static class DoubleTypeHandler implements TypeHandler{
		@Override
		public Object getResult(Cursor cursor, int columnIndex) {
			double rs=cursor.getDouble(columnIndex);
			return cursor.isNull(columnIndex)?null:new Double(rs);
		}
	}
	public static class StringTypeHandler implements TypeHandler{
		@Override
		public Object getResult(Cursor cursor, int columnIndex) {
			String rs=cursor.getString(columnIndex);
			rs=cursor.isNull(columnIndex)?null:rs;
			return rs;
		}
	}
}
