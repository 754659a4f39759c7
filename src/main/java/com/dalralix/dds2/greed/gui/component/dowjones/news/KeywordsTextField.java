/*
 * A text field that writes its space-separated words into a news filter's keyword set, which it
 * changes in place. Both setText and key releases rebuild the set. Only emptying the field
 * notifies the listener; non-empty edits just update the set. The key listener remembers the last
 * trimmed value, so a key that leaves the trimmed text unchanged does nothing.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.NewsFilter;
import com.dalralix.ui.components.textfield.CleanableTextField;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.JTextField;

public class KeywordsTextField<NewsFilterClass extends NewsFilter> extends CleanableTextField {

    private static final long serialVersionUID = -8876242773917191913L;

    private final NewsFilterClass filter;

    private final INewsFilterChangeListener newsFilterChangeListener;

    private KeywordsTextFieldKeyListener keywordsTextFieldKeyListener;

    public KeywordsTextField(NewsFilterClass filter, INewsFilterChangeListener newsFilterChangeListener) {
        this.filter = filter;
        this.newsFilterChangeListener = newsFilterChangeListener;
        setAllSizes(new Dimension(250, 22));
    }

    /**
     * Replaces the keyword set with the words. A null or empty text clears the set and notifies.
     * Splitting on one space turns "eur  usd" into "eur", "" and "usd".
     */
    @Override
    public void setText(String t) {
        super.setText(t);
        // The listener is null until init runs. Updating it here stops a programmatic setText from
        // being read as a user edit on the next key release.
        if (keywordsTextFieldKeyListener != null) {
            keywordsTextFieldKeyListener.setPreviousValue(t);
        }

        if (filter != null) {
            Set<String> keywords = filter.getKeywords();
            if (t != null && !t.isEmpty()) {
                keywords.clear();
                Collections.addAll(keywords, t.split(" "));
            }
            else {
                clearFilter();
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Attached after super.init and seeded with the current text, so the first key release is
        // compared against the starting value.
        keywordsTextFieldKeyListener = new KeywordsTextFieldKeyListener(this);
        addKeyListener(keywordsTextFieldKeyListener);

        String text = getText();
        keywordsTextFieldKeyListener.setPreviousValue(text);
    }

    /**
     * Empties the shared keyword set and notifies the listener, which is the only notification
     * this field sends.
     */
    private void clearFilter() {
        Set<String> keywords = filter.getKeywords();
        keywords.clear();
        newsFilterChangeListener.newsFilterChanged(filter);
    }

    private class KeywordsTextFieldKeyListener extends KeyAdapter {

        private JTextField textField;
        private String previousValue = null;

        public KeywordsTextFieldKeyListener(JTextField textField) {
            this.textField = textField;
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // Trimming means that typing a space after "eur" gives "eur" again, so the keyword set
            // is not rebuilt.
            String currentValue = textField.getText();
            if (currentValue != null) {
                currentValue = currentValue.trim();
            }

            // The two checks cover null on either side: null against "eur" and "eur" against null
            // both count as a change, while two nulls do not.
            if ((previousValue != null && !previousValue.equals(currentValue)) || (currentValue != null && !currentValue.equals(previousValue))) {
                // change has occur
                if (currentValue != null && !currentValue.isEmpty()) {
                    Set<String> keywords = filter.getKeywords();
                    keywords.clear();
                    Collections.addAll(keywords, currentValue.split(" "));
                }
                else {
                    clearFilter();
                }

                // Updated only when a change is seen, so previousValue always holds the trimmed
                // text last written into the filter.
                previousValue = currentValue;
            }
        }

        /**
         * Trims the value the same way keyReleased does, so the two values compare on equal terms.
         */
        public void setPreviousValue(String previousValue) {
            if (previousValue != null) {
                previousValue = previousValue.trim();
            }
            this.previousValue = previousValue;
        }
    }

}
