package com.intuit.identity.exptplatform.segmentation.value;

import com.intuit.identity.exptplatform.antlr.SegmentationRuleParser;
import com.intuit.identity.exptplatform.segmentation.exception.InvalidOperationException;

import java.util.List;

/**
 * A wrapper for list.
 */
public class ArrayValue extends Value {
    /**
     * Keeps the list as given; each element is wrapped as a Value when compared.
     */
    public ArrayValue(List<Object> value){
        super(value);
    }

    @Override
    public boolean compare(int token, Value right){
        // A NULL_VALUE or UNKNOWN right side throws before any element is compared.
        checkForNullAndAttributeMissing(right);

        // For a single value, the result is true when any element of this array matches it.
        if(!(right instanceof ArrayValue)){
            return compareNonArrayValue(right);
        }

        // An empty right list yields true here, while the same list under token 41 yields false.
        if (token == 40) {
            // every element of right must equal some element of this
            outer:
            for (Object first : (List<Object>) ((ArrayValue) right).value) { //right
                for (Object second : (List<Object>) this.value) { //left
                    try {
                        // A right element goes through toString and is compared as a StringValue.
                        // An element that cannot be wrapped or compared throws, is skipped, and
                        // counts as no match.
                        if (Value.valueOfUserAttribute(second, attributeName).compare(28, new StringValue(first.toString()))) {
                            continue outer;
                        }
                    } catch (Exception e) {
                        //continue
                    }
                }
                return false;
            }
            return true;
        } else if (token == 41) {
            // some element of right must equal some element of this
            for (Object first : (List<Object>) ((ArrayValue) right).value) { //right
                for (Object second : (List<Object>) this.value) { //left
                    try {
                        if (Value.valueOfUserAttribute(second, attributeName).compare(28, new StringValue(first.toString()))) {
                            return true;
                        }
                    } catch (Exception e) {
                        //continue;
                    }
                }
            }
            return false;
        } else {
            // Any token other than 40 or 41 against an array throws, naming the token from the
            // parser vocabulary.
            String operatorText = SegmentationRuleParser.VOCABULARY.getSymbolicName(token);
            throw new InvalidOperationException("Invalid operation for Array: " + operatorText);

        }
    }

    @Override
    protected Value valueOf(String s) {
        throw new InvalidOperationException("valueOf(String) is not supported on ArrayValue class");
    }

    /**
     * Exceptions from single elements are swallowed, so an array with no comparable element
     * returns false rather than throwing.
     */
    private boolean compareNonArrayValue(Value right){
        for (Object subValue : (List<Object>) value) {
            try {
                Value subLeft = Value.valueOfUserAttribute(subValue, attributeName);
                if (subLeft.compare(28, right)) {
                    return true;
                }
            }
            catch (Exception e) {
                // continue
            }
        }
        return false;
    }
}
