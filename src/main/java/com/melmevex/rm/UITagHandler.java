/*
 * Extends Html.fromHtml with handling for td, tr, ul and li tags, rewriting their text as the
 * parser emits it. An opening cell places a zero-length StrikethroughSpan mark, and the closing
 * tag finds that mark again. The text between is cut out and appended again in a new form.
 * inTableRow carries state from one tag to the next, so the handler depends on seeing the tags of
 * one document in order.
 */
package com.melmevex.rm;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

public class UITagHandler implements Html.TagHandler {

    /**
     * Set by an opening tr and cleared by the first closing td after it, so only the first cell of
     * each row gets the padded form.
     */
    boolean inTableRow = false;
    private Object getLast(Editable text, Class kind) {
        /*
         *  This knows that the last returned object from getSpans()
         *  will be the most recently added.
         */
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            // Walks from the end and returns the latest span still flagged SPAN_MARK_MARK, the
            // innermost open cell, or null if there is none.
            for(int i = objs.length;i>0;i--) {
                if(text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i-1];
                }
            }
            return null;
        }
    }
    public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
        String append = "";
        int len = output.length();
        switch (tag) {
            case "td":
                // A table cell is marked with a span so its text can be reformatted when it closes
                if (opening) {
                    output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    Object obj = getLast(output, StrikethroughSpan.class);
                    int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    // An empty cell, whose mark sits at the current end, adds nothing.
                    if (where != len) {
                        String value = output.subSequence(where, len).toString();
                        output.delete(where, len);
                        if(inTableRow) {
                            // The first cell of a row is left-justified to at least four
                            // characters, e.g. "ab" becomes "ab  ".
                            append = String.format("%-4s", value);
                            append = append.replace(" ", " ");
                            inTableRow = false;
                        } else {
                            // A later cell whose trimmed text has one character or fewer is
                            // dropped, because its text was already deleted. Other cells are
                            // wrapped in parentheses, e.g. "xy" becomes "(xy)".
                            if(value.trim().length()<=1) {
                                return;
                            }
                            append = "(" + value + ")";
                        }
                    }
                }
                break;
            case "ul":
                if(!opening) {
                    append = "\n";
                }
                break;
            case "li":
                if(opening) {
                    // Each list item starts on a new line with a tab-indented bullet, and a
                    // closing ul adds one newline.
                    append = "\n\t•\t";
                }
                break;
            case "tr":
                if(opening) {
                    // Each table row begins after a blank line.
                    append = "\n\n";
                    inTableRow = true;
                }
                break;
            default:
                break;
        }
        // For a closed cell the current end is where its old text began, so the rewritten text
        // takes that text's place.
        output.append(append);
    }

}
