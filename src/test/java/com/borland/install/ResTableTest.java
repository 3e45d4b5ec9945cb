/*
 * Checks the Japanese ResTable bundle through the standard ResourceBundle lookup: entries are
 * fetched by decimal index, entry 2 formats with two MessageFormat arguments, the bundle holds
 * sixteen keys, and any other key is missing.
 */
package com.borland.install;

import static org.junit.Assert.*;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.Test;

public class ResTableTest {
    private ResourceBundle bundle = ResourceBundle.getBundle("com.borland.install.ResTable", Locale.JAPANESE);

    @Test
    public void entriesByIndex() {
        assertEquals("名前を a から b に変更できません",
                MessageFormat.format(bundle.getString("2"), new Object[] {"a", "b"}));
        // The foundation message spans two lines but is one entry, so later entries keep their index
        assertTrue(bundle.getString("13").endsWith("\n正しいインストール方法については setup.html を参照してください"));
        assertEquals("インストール JBuilder", bundle.getString("14"));
        assertEquals(16, Collections.list(bundle.getKeys()).size());
    }

    @Test
    public void keyThatIsNoIndexIsMissing() {
        // "16" is one past the last index "15", "02" is not the plain decimal form of any index,
        // and "x" is no number, so getString must throw for each.
        for (String key : new String[] {"16", "02", "x"}) {
            try {
                bundle.getString(key);
                fail(key);
            } catch (MissingResourceException e) {
            }
        }
    }
}
