/*
 * A row made of a keyword field and a search button that issues news subscription requests through
 * the widget controller. Keywords typed into the field go straight into the shared filter, and the
 * button, or Enter while it is enabled, triggers a request. The panel is the field's filter change
 * listener, so clearing the field also sends a request. The constructor restores saved keywords,
 * sets the button state, attaches listeners and then issues one request for the initial filter.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.NewsFilter;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeywordsTextFieldPanel extends CommonPanel implements INewsFilterChangeListener {

    private static final long serialVersionUID = 3171031661910364685L;

    private static final Logger LOGGER = LoggerFactory.getLogger(KeywordsTextFieldPanel.class);

    private KeywordsTextField<NewsFilter> keywordsTextField;

    private final JButton searchButton;

    /**
     * Copy of the keywords from the last request that did not throw. The button uses it to skip
     * repeats.
     */
    private final Set<String> lastRequestedKeywords;

    private final INewsWidgetController newsWidgetController;

    private final ClientSettingsStorage settingsStorage;

    public KeywordsTextFieldPanel(final NewsFilter newsFilter, INewsWidgetController newsWidgetController,
                                  ClientSettingsStorage settingsStorage) {
        this.newsWidgetController = newsWidgetController;
        this.settingsStorage = settingsStorage;
        this.lastRequestedKeywords = new HashSet<String>();

        build(newsFilter);

        // A click is skipped only when the frame is SPECIFIC_DATE and every current keyword was in
        // the last request. For example, last {eur, usd} and now {eur} skips, while any other
        // frame always sends. This needs a non-null time frame.
        ActionListener filterActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // do not search on the same action second time
                if (!lastRequestedKeywords.containsAll(newsFilter.getKeywords()) ||
                        !newsFilter.getTimeFrame().equals(NewsFilter.TimeFrame.SPECIFIC_DATE)) {
                    doSearchRequest(newsFilter.getKeywords());
                }
            }
        };

        searchButton = new CommonButton("button.search", CommonButton.ButtonType.GREEN) {

            private static final long serialVersionUID = -4931185883965682556L;

            {
                setAllSizes(new Dimension(100, 25));
                addActionListener(filterActionListener);
            }
        };

        add(Box.createHorizontalStrut(5));
        add(searchButton);

        // Runs after searchButton exists but before the document listener is attached, so the
        // explicit updateSearchButton call sets the initial state. If the saved keywords are
        // empty, setText clears the filter and notifies this panel, which already sends one
        // request.
        initializeKeywordFromWorkspace();
        updateSearchButton();
        addKeywordsTextFieldListeners();
        newsFilterChanged(newsFilter);
    }

    private void build(NewsFilter newsFilter) {
        setOpaque(false);

        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        // The panel itself is the change listener, so clearing the field comes back through
        // newsFilterChanged.
        keywordsTextField = new KeywordsTextField<NewsFilter>(newsFilter, this);

        keywordsTextField.setLafPropertyFont("CommonLabel.cjkvFont");

        add(Box.createHorizontalStrut(15));
        add(keywordsTextField);
    }

    private void addKeywordsTextFieldListeners() {
        keywordsTextField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                int key = e.getKeyCode();
                // Enter only clicks an enabled button, so an empty field sends no request.
                if (searchButton.isEnabled() && key == KeyEvent.VK_ENTER) {
                    searchButton.doClick();
                }
            }
        });

        keywordsTextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateSearchButton();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateSearchButton();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateSearchButton();
            }
        });
    }

    /**
     * Records the keywords only when subscribeFxSpiderNews does not throw, so a failed request is
     * not treated as done by the duplicate check. Exceptions are logged and reported as false.
     */
    private boolean doSearchRequest(Set<String> keywords) {
        LOGGER.info("doSearchRequest method invocation, parameters {}", keywords);

        boolean isSuccessful;

        try {
            newsWidgetController.subscribeFxSpiderNews();
            lastRequestedKeywords.clear();
            // Copied rather than referenced, because the filter's keyword set is changed in place
            // by the text field.
            lastRequestedKeywords.addAll(keywords);

            isSuccessful = true;
        } catch (Exception e) {
            isSuccessful = false;
            LOGGER.error(e.getMessage(), e);
        }

        return isSuccessful;
    }

    @Override
    public void newsFilterChanged(NewsFilter filter) {
        // Hidden for the ONLINE frame but still sends a request, since the request below does not
        // depend on visibility.
        setVisible(NewsFilter.TimeFrame.ONLINE != filter.getTimeFrame());

        Set<String> keywords = filter.getKeywords();

        doSearchRequest(keywords);
    }

    private void initializeKeywordFromWorkspace() {
        MarketNewsBean marketNewsBean = settingsStorage.getMarketNewsBean();
        if (marketNewsBean != null) {
            keywordsTextField.setText(marketNewsBean.getKeywords());
        }
    }

    private void updateSearchButton() {
        // Tests the untrimmed text, so a field holding only spaces still enables the button.
        searchButton.setEnabled(!(keywordsTextField.getText().isEmpty()));
    }

    /**
     * Returns the raw field text, including any surrounding spaces.
     */
    public String getKeywords() {
        return keywordsTextField.getText();
    }

}
