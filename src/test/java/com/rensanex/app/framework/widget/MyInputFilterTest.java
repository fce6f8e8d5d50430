/*
 * Runs MyInputFilter inside a real EditText: the helper sets the filter's e-mail mode, makes it
 * the field's only filter, sets the text and returns what the field kept.
 */
package com.rensanex.app.framework.widget;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account fields as LoginActivity/RegisterActivity filter them. */
@RunWith(RobolectricTestRunner.class)
public class MyInputFilterTest {

    private static String typed(boolean email, String text) {
        MyInputFilter filter = new MyInputFilter();
        filter.setEmail(email);
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{filter});
        // setText passes the text through the field's filters, so the stored text is the filter's
        // result.
        field.setText(text);
        return field.getText().toString();
    }

    @Test
    public void keepsLettersAndDigitsAndRefusesTheRest() {
        assertEquals("13800138000", typed(false, "138 0013 8000"));
        // With e-mail off, the space, at-sign, dot and Chinese character are all dropped.
        assertEquals("Lilei88", typed(false, "Li lei@88.张"));
        // E-mail mode also keeps dot, underscore, hyphen and at-sign, but still drops the space
        // and the Chinese character.
        assertEquals("li.lei_88-x@mail.com", typed(true, "li.lei_88-x@mail.com 李"));
    }
}
