package brilato.parametervalueconverterhelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a value to text and back. Each field is marked by its name, as in
 * <code>&lt;file&gt;/x/walk.attitude&lt;/file&gt;</code>, and marked parts nest. In a value the
 * characters &amp;, &lt; and &gt; are escaped, so any text, markers included, reads back unchanged. An
 * empty or null value reads back as null.
 */
public abstract class ParameterValueConverterHelper {

    private static final Pattern ESCAPED = Pattern.compile("&(?:(amp)|(lt)|(gt));|[&<>]");

    public abstract Object convertToObject(String parameterValue) throws ParameterValueConverterHelperException;

    public abstract String convertToString(Object parameterValue) throws ParameterValueConverterHelperException;

    /**
     * Returns an empty field, which reads back as null.
     */
    protected String marker(final String mark) {
	return marker((String) null, mark);
    }

    protected String marker(final String value, final String mark) {
	return '<' + mark + '>' + (value == null ? "" : escape(value)) + "</" + mark + '>';
    }

    /**
     * Marks parts that are already marked, in their order; a null part is left out.
     */
    protected String marker(final String[] markedParts, final String mark) {
	final StringBuilder result = new StringBuilder().append('<').append(mark).append('>');
	for (final String part : markedParts) {
	    if (part != null) {
		result.append(part);
	    }
	}
	return result.append("</").append(mark).append('>').toString();
    }

    /**
     * Example: "parameters" gives "parameter".
     */
    protected String singular(final String name) {
	return name.endsWith("s") ? name.substring(0, name.length() - 1) : name;
    }

    /**
     * Reads the one marked part of the text and returns the raw content of those of its fields
     * that are named, by name. A field that is absent is absent from the map.
     */
    protected Map<String, String> extractFieldsValue(final String text, final String[] names)
	    throws ParameterValueConverterHelperException {
	if (text == null) {
	    throw new ParameterValueConverterHelperException("There is no text to read");
	}
	final List<String[]> parts = parts(text);
	if (parts.size() != 1) {
	    throw malformed(text);
	}
	return fields(parts.get(0)[1], names);
    }

    protected String getString(final Map<String, String> fields, final String name)
	    throws ParameterValueConverterHelperException {
	final String value = fields.get(name);
	return value == null || value.isEmpty() ? null : unescape(value);
    }

    protected Integer getInteger(final Map<String, String> fields, final String name)
	    throws ParameterValueConverterHelperException {
	final String value = getString(fields, name);
	try {
	    return value == null ? null : Integer.valueOf(value);
	} catch (final NumberFormatException e) {
	    throw new ParameterValueConverterHelperException("Not an integer: " + value, e);
	}
    }

    /**
     * Writes the map as the field's entries, each marked entryMark and holding its key under
     * keyMark and its value, turned to text by a new helperClass instance, under valueMark.
     */
    protected String markMap(final Map<String, ?> map, final String field, final String entryMark,
	    final String keyMark, final String valueMark,
	    final Class<? extends ParameterValueConverterHelper> helperClass)
	    throws ParameterValueConverterHelperException {
	final List<String> entries = new ArrayList<>();
	for (final Map.Entry<String, ?> entry : map.entrySet()) {
	    final String value = newHelper(helperClass).convertToString(entry.getValue());
	    entries.add(marker(new String[] { marker(entry.getKey(), keyMark), marker(new String[] { value }, valueMark) },
		    entryMark));
	}
	return marker(entries.toArray(new String[0]), field);
    }

    /**
     * Reads back a map written by markMap; an absent field gives an empty map.
     */
    protected <V> Map<String, V> getObjectMap(final Map<String, String> fields, final String field,
	    final String entryMark, final String keyMark, final String valueMark,
	    final Class<? extends ParameterValueConverterHelper> helperClass, final Class<V> valueClass)
	    throws ParameterValueConverterHelperException {
	final Map<String, V> result = new HashMap<>();
	final String entries = fields.get(field);
	if (entries == null) {
	    return result;
	}
	for (final String[] entry : parts(entries)) {
	    final Map<String, String> entryFields = fields(entry[1], new String[] { keyMark, valueMark });
	    if (!entry[0].equals(entryMark) || !entryFields.containsKey(keyMark)) {
		throw malformed(entries);
	    }
	    final String valueText = entryFields.get(valueMark);
	    final Object value = valueText == null || valueText.isEmpty() ? null
		    : newHelper(helperClass).convertToObject(valueText);
	    if (value != null && !valueClass.isInstance(value)) {
		throw new ParameterValueConverterHelperException("Not a " + valueClass.getName() + ": " + value);
	    }
	    result.put(getString(entryFields, keyMark), valueClass.cast(value));
	}
	return result;
    }

    private static Map<String, String> fields(final String content, final String[] names)
	    throws ParameterValueConverterHelperException {
	final Map<String, String> fields = new HashMap<>();
	final List<String> wanted = Arrays.asList(names);
	for (final String[] part : parts(content)) {
	    if (wanted.contains(part[0])) {
		fields.put(part[0], part[1]);
	    }
	}
	return fields;
    }

    /**
     * Splits text into the marked parts that follow one another in it, each as its mark and raw
     * content. Blanks between parts are passed over.
     */
    private static List<String[]> parts(final String text) throws ParameterValueConverterHelperException {
	final List<String[]> parts = new ArrayList<>();
	int position = skipBlanks(text, 0);
	while (position < text.length()) {
	    final String mark = tag(text, position);
	    if (mark.startsWith("/")) {
		throw malformed(text);
	    }
	    final int start = position + mark.length() + 2;
	    int end = start;
	    int depth = 0;
	    String tag;
	    while (true) {
		end = text.indexOf('<', end);
		tag = tag(text, end);
		if (tag.startsWith("/")) {
		    if (depth == 0) {
			break;
		    }
		    depth--;
		} else {
		    depth++;
		}
		end += tag.length() + 2;
	    }
	    if (!tag.equals("/" + mark)) {
		throw malformed(text);
	    }
	    parts.add(new String[] { mark, text.substring(start, end) });
	    position = skipBlanks(text, end + tag.length() + 2);
	}
	return parts;
    }

    /**
     * Returns the name inside the marker that starts at position, such as "file" or "/file".
     */
    private static String tag(final String text, final int position) throws ParameterValueConverterHelperException {
	final int end = position < 0 ? -1 : text.indexOf('>', position);
	if (end < 0 || text.charAt(position) != '<') {
	    throw malformed(text);
	}
	final String tag = text.substring(position + 1, end);
	if (tag.isEmpty() || tag.equals("/") || tag.indexOf('<') >= 0) {
	    throw malformed(text);
	}
	return tag;
    }

    private static int skipBlanks(final String text, int position) {
	while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
	    position++;
	}
	return position;
    }

    private static String escape(final String value) {
	return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(final String value) throws ParameterValueConverterHelperException {
	final Matcher matcher = ESCAPED.matcher(value);
	final StringBuffer result = new StringBuffer();
	while (matcher.find()) {
	    if (matcher.group().length() == 1) {
		throw malformed(value);
	    }
	    matcher.appendReplacement(result, matcher.group(1) != null ? "&" : matcher.group(2) != null ? "<" : ">");
	}
	return matcher.appendTail(result).toString();
    }

    private static ParameterValueConverterHelper newHelper(final Class<? extends ParameterValueConverterHelper> helperClass)
	    throws ParameterValueConverterHelperException {
	try {
	    return helperClass.getDeclaredConstructor().newInstance();
	} catch (final ReflectiveOperationException e) {
	    throw new ParameterValueConverterHelperException("Cannot make " + helperClass.getName(), e);
	}
    }

    private static ParameterValueConverterHelperException malformed(final String text) {
	return new ParameterValueConverterHelperException("Malformed text: " + text);
    }
}
