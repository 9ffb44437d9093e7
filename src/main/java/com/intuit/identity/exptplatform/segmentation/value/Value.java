package com.intuit.identity.exptplatform.segmentation.value;

import com.intuit.identity.exptplatform.segmentation.exception.InvalidAttributeTypeException;
import com.intuit.identity.exptplatform.segmentation.exception.MissingAttributeException;
import com.intuit.identity.exptplatform.segmentation.exception.NullAttributeValueException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Represents values in Segmentation as well as operations on attribute values
 */
public abstract class Value {

    /**
     * Represents an unknown or missing attribute in context.
     */
    public static final Object UNKNOWN = new Object();

    /**
     * Represents a null value for an attribute in context.
     */
    public static final Object NULL_VALUE = new Object();

    /**
     * Represents the raw value passed to the rules engine.
     */
    protected final Object value;

    /**
     * The name of the attribute for which Value is a wrapper.
     */
    protected String attributeName;

    /**
     * Only the two-argument constructor sets this to true.
     */
    protected boolean isAttribute;

    /**
     * The check is by identity against the sentinels, so only those exact objects throw. Right
     * itself must not be null.
     */
    public static void checkForNullAndAttributeMissing(Value right){
        Object right_val = right.value;
        if(right_val == NULL_VALUE) {
            throw new NullAttributeValueException(right.attributeName);
        }
        else if(right_val == UNKNOWN) {
            // Attribute is missing
            throw new MissingAttributeException(right.attributeName);
        }
    }


    /**
     * Creates a {@link Value} from a raw context value.
     *
     * <ul>
     * <li>null becomes an ObjectValue holding {@link Value#NULL_VALUE}</li>
     * <li>{@link List} becomes an ArrayValue</li>
     * <li>{@link Double} becomes a DoubleValue</li>
     * <li>{@link Long} and {@link Integer} become a LongValue</li>
     * <li>{@link Boolean} becomes a BooleanValue</li>
     * <li>{@link String} becomes a StringValue, except a string like "[a, b]",
     * which becomes an ArrayValue of its parts split on ", "; "[]" becomes an
     * ObjectValue holding an empty list</li>
     * <li>{@link Character} becomes a CharacterValue</li>
     * <li>{@link LocalDate} and {@link Date} become a LocalDateValue</li>
     * <li>{@link LocalDateTime} becomes a LocalDateTimeValue</li>
     * <li>{@link OffsetDateTime} becomes an OffsetDateTimeValue</li>
     * <li>{@link Value} is returned as is</li>
     * </ul>
     *
     * @param value
     *            raw value from context
     * @param attributeName
     * @return {@link Value}
     *         representing that raw value in rule evaluation engine
     * @throws InvalidAttributeTypeException
     *             in case of unhandled types
     */
    public static Value valueOfUserAttribute(Object value, String attributeName){
        // A missing value becomes an ObjectValue holding the NULL_VALUE sentinel, not a Java null.
        if (value == null) {
            Value nullValue = new ObjectValue(Value.NULL_VALUE);
            nullValue.attributeName = attributeName;
            return nullValue;
        }

        //we are checking for all the transformations to be handled here

        else if (value instanceof List) {
            List<Object> userArrayValue = (List<Object>) value;
            // An empty input list is replaced by Collections.emptyList(), which cannot be
            // modified.
            if (userArrayValue.size() == 0)
                return new ArrayValue(Collections.emptyList());
            return new ArrayValue(userArrayValue);
        }
        else if (value instanceof Double)
            return new DoubleValue((Double) value, attributeName);
        else if (value instanceof Long)
            return new LongValue((Long) value, attributeName);
        else if (value instanceof Integer )
            return new LongValue(new Long((Integer) value), attributeName);
        else if (value instanceof Boolean)
            return new BooleanValue((Boolean) value, attributeName);
        else if (value instanceof String) {
            String userStringValue = (String) value;
            // Only a string that both starts with "[" and ends with "]" is treated as an array.
            if (checkArrayPattern(userStringValue)) {
                // string represents an Array
                if (value.equals("[]")) {
                    // "[]" gives an ObjectValue, not an ArrayValue, so array operators do not
                    // apply to it.
                    return new ObjectValue(Collections.emptyList());
                }
                userStringValue = userStringValue.substring(1, userStringValue.length() - 1);
                userStringValue = userStringValue.trim();
                // The separator is exactly ", ". For example, "[a, b]" gives ["a", "b"], but
                // "[a,b]" gives the single element "a,b". Each element becomes a StringValue.
                String[] split = userStringValue.split(", ");
                List<Object> elements = new ArrayList<>();
                for (String element : split)
                    elements.add(new StringValue(element, attributeName));
                return new ArrayValue(elements);
            }
            return new StringValue(userStringValue, attributeName);
        }
        else if (value instanceof Character) {
            return new CharacterValue((Character) value, attributeName);
        }
        else if(value instanceof LocalDate) {
            // All four date branches come before the Value check, so a date is always wrapped
            // afresh.
            return valueOf((LocalDate) value, attributeName);
        } else if(value instanceof LocalDateTime) {
            return valueOf((LocalDateTime) value, attributeName);
        } else if(value instanceof Date) {
            return valueOf((Date) value, attributeName);
        } else if(value instanceof OffsetDateTime) {
            return valueOf((OffsetDateTime) value, attributeName);
        }

        else if (value instanceof Value){
            // An already wrapped Value passes through unchanged and keeps its own attribute name.
            return (Value) value;
        }

        else {
            throw new InvalidAttributeTypeException("unsupported type passed in context. Type: " + value.getClass());
        }
    }

    /**
     * Maps the current date mentioned in the segmentation context into the
     * corresponding {@link Value} holding the current date or time.
     *
     * @param currentDate
     *            representing the mentioned current in the context
     * @return corresponding {@link Value}
     * @throws InvalidAttributeTypeException
     *             in case the passed input doesn't match the expected classes
     */
    public static Value valueOfCurrentDate(Object currentDate){

        // Only the type of currentDate matters. The result always holds the clock time at this
        // call, whatever currentDate held. A null argument fails on getClass.
        if (currentDate instanceof Date) {
            return valueOf(new Date(), "currentDate");
        } else if (currentDate instanceof LocalDateTimeValue) {
            return valueOf(LocalDateTime.now(), "currentLocalDateTime");
        } else if (currentDate instanceof LocalDateValue) {
            return valueOf(LocalDate.now(), "currentLocalDate");
        } else if (currentDate instanceof OffsetDateTimeValue) {
            return valueOf(OffsetDateTime.now(), "currentOffsetDateTime");
        } else {
            throw new InvalidAttributeTypeException("unsupported type passed in context. Type: " + currentDate.getClass());
        }
    }

    /**
     * Returns boolean from current value.<br>
     * This method should not be invoked directly on {@link Value}
     * corresponding to context if the context value could be null<br>
     * If the instance type is not of {@link BooleanValue}, throws
     * {@link ClassCastException}
     * 
     * @return boolean value of this value
     * @throws ClassCastException
     *             in case the underlying class is not a {@link BooleanValue}
     */
    public Boolean asBoolean(){
        try{
            // The cast applies to the raw value, whatever the subclass.
            return (Boolean) value;
        }
        catch(ClassCastException e){
            throw new ClassCastException("Cannot cast \"" + value.toString() + "\"  to Boolean");
        }
    }

    @Override
    public String toString() {
        return value.toString();
    }

    protected static LocalDateValue valueOf(LocalDate val, String attributeName) {
        return new LocalDateValue(val, attributeName);
    }

    protected static LocalDateTimeValue valueOf(LocalDateTime val, String attributeName) {
        return new LocalDateTimeValue(val, attributeName);
    }

    protected static OffsetDateTimeValue valueOf(OffsetDateTime val, String attributeName) {
        return new OffsetDateTimeValue(val, attributeName);
    }

    protected static LocalDateValue valueOf(Date date, String attributeName) {
        // The date depends on the JVM default zone, so the same instant can map to different dates
        // on different hosts.
        LocalDate val = date.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();
        return new LocalDateValue(val, attributeName);
    }

    protected Value(Object value){
        this.value = value;
    }

    /**
     * Marks this Value as coming from a context attribute, as opposed to the one-argument form.
     */
    protected Value(Object value, String attributeName){
        this.value = value;
        this.attributeName = attributeName;
        this.isAttribute = true;
    }

    /**
     * Subclasses that hold dates override these. By default, every conversion throws.
     */
    protected LocalDate asLocalDate() {
        throw new ClassCastException("Cannot cast \"" + value.toString() + "\" to LocalDate");
    }

    protected LocalDateTime asLocalDateTime() {
        throw new ClassCastException("Cannot cast \"" + value.toString() + "\" to LocalDateTime");    }

    protected OffsetDateTime asOffsetDateTime() {
        throw new ClassCastException("Cannot cast \"" + value.toString() + "\" to OffsetDateTime");
    }

    protected abstract Value valueOf(String attributeName);


    /**
     * Compares this value with right using the operation given by token.
     * 
     * @param token
     *            The integer token that represents a symbol for operation.
     * @param right
     *            The object value to operate against.
     * @return boolean based on current operation
     */
    public abstract boolean compare(int token, Value right);

    /**
     * Returns the string equivalent for the value
     * 
     * @return string value
     */
    protected String asString(){
        return String.valueOf(this.value);
    }

    private static boolean checkArrayPattern(String value) {
        // The pattern is anchored at both ends, and "." does not match line breaks, so a string
        // with a newline inside the brackets stays a StringValue.
        return Pattern.compile("^\\[.*\\]$").matcher(value).matches();
    }

    public boolean isAttribute() { return isAttribute; }

    public void setAttribute(boolean attribute) { isAttribute = attribute; }
}
