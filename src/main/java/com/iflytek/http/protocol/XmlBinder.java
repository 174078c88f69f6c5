package com.iflytek.http.protocol;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the fields of the protocol's beans to XML elements and back (see stubs/server/PROTOCOL.md).
 * A field's tag is its name in lower case, without the "m" of names such as mBaseUrl. Static and
 * transient fields are left out. Strings and numbers are text, booleans "1" or "0", a List one
 * "item" element per entry, and any other com.iflytek class a nested element.
 */
public final class XmlBinder {

    private XmlBinder() {
    }

    /**
     * The XML tag of a field: mBaseUrl gives "baseurl", lproms gives "lproms".
     */
    public static String tagOf(Field field) {
        String name = field.getName();
        if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        return name.toLowerCase();
    }

    /**
     * The bound fields of a class, its superclasses' first, up to but not including stop.
     */
    static List<Field> fieldsOf(Class<?> type, Class<?> stop) {
        List<Field> fields = new ArrayList<Field>();
        if (type == null || type == Object.class || type == stop) {
            return fields;
        }
        fields.addAll(fieldsOf(type.getSuperclass(), stop));
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    /**
     * Creates an instance through the class's no-argument constructor, private or not.
     */
    public static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no usable constructor in " + type.getName(), e);
        }
    }

    /**
     * Fills target from the element the parser stands on (a START_TAG) and leaves the parser on its
     * END_TAG. Unknown child elements are skipped.
     */
    public static void read(XmlPullParser parser, Object target)
            throws XmlPullParserException, IOException {
        List<Field> fields = fieldsOf(target.getClass(), null);
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT
                    || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                return;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            Field field = findField(fields, parser.getName());
            if (field == null) {
                skip(parser);
                continue;
            }
            try {
                field.set(target, readValue(parser, field.getType(), field.getGenericType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Field findField(List<Field> fields, String tag) {
        for (Field field : fields) {
            if (tagOf(field).equalsIgnoreCase(tag)) {
                return field;
            }
        }
        return null;
    }

    private static Object readValue(XmlPullParser parser, Class<?> type, Type genericType)
            throws XmlPullParserException, IOException {
        if (List.class.isAssignableFrom(type)) {
            Class<?> itemType = String.class;
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    itemType = (Class<?>) arg;
                }
            }
            List<Object> list = new ArrayList<Object>();
            int depth = parser.getDepth();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT
                        || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                    return list;
                }
                if (event == XmlPullParser.START_TAG) {
                    list.add(readValue(parser, itemType, itemType));
                }
            }
        }
        if (isText(type)) {
            return parseText(parser.nextText(), type);
        }
        Object bean = newInstance(type);
        read(parser, bean);
        return bean;
    }

    private static boolean isText(Class<?> type) {
        return type == String.class || type.isPrimitive() || Number.class.isAssignableFrom(type)
                || type == Boolean.class;
    }

    private static Object parseText(String text, Class<?> type) {
        text = text == null ? "" : text.trim();
        if (type == String.class) {
            return text;
        }
        if (type == boolean.class || type == Boolean.class) {
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        }
        if (text.length() == 0) {
            return type.isPrimitive() ? parseText("0", type) : null;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        }
        throw new IllegalArgumentException("unsupported field type " + type.getName());
    }

    /**
     * Skips the element the parser stands on, children included.
     */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }

    /**
     * Writes bean as the element tag, with one child per non-null field.
     */
    public static void write(XmlSerializer out, String tag, Object bean) throws IOException {
        out.startTag(null, tag);
        writeFields(out, bean, null);
        out.endTag(null, tag);
    }

    /**
     * Writes the non-null fields of bean, declared below the class stop, as child elements.
     */
    public static void writeFields(XmlSerializer out, Object bean, Class<?> stop) throws IOException {
        for (Field field : fieldsOf(bean.getClass(), stop)) {
            Object value;
            try {
                value = field.get(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            writeValue(out, tagOf(field), value);
        }
    }

    /**
     * Writes one value as the element tag; null writes nothing.
     */
    public static void writeValue(XmlSerializer out, String tag, Object value) throws IOException {
        if (value == null) {
            return;
        }
        if (value instanceof List) {
            out.startTag(null, tag);
            for (Object item : (List<?>) value) {
                writeValue(out, "item", item);
            }
            out.endTag(null, tag);
        } else if (value instanceof Boolean || isText(value.getClass())) {
            out.startTag(null, tag);
            out.text(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : value.toString());
            out.endTag(null, tag);
        } else if (value.getClass().getName().startsWith("com.iflytek.")) {
            write(out, tag, value);
        }
    }
}
