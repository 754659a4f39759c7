/*
 * Builds a transparent panel with a localized rounded border titled from HEADER_MESSAGES, holding
 * a white, headerless message table inside a scroll pane whose vertical bar appears as needed.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.common.JLocalizableRoundedBorder;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.table.LoginDialogMessageBean;
import com.dalralix.login.ui.table.LoginDialogMessageTable;
import com.dalralix.login.ui.table.LoginDialogMessagesTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

public class MessagesPanel extends TransparentPanel {

    private LoginDialogController loginDialogController;
    private JScrollPane scroll;
    
    public MessagesPanel(LoginDialogController loginDialogController) {
        
        this.loginDialogController = loginDialogController;
        
        build();
    }
    
    private void build() {
        JLocalizableRoundedBorder border = new JLocalizableRoundedBorder(this, "");
        border.setTextKey(LocalizationKeys.HEADER_MESSAGES);
        // Called after the key is set, so the border title reflects HEADER_MESSAGES rather than
        // the title given at construction.
        border.performLocalization();
        setBorder(border);
        setLayout(new BorderLayout());
        // The model starts from an empty list, so the table shows no rows until messages reach it.
        List<LoginDialogMessageBean> beans = new ArrayList<>();
        LoginDialogMessagesTableModel model = new LoginDialogMessagesTableModel(beans);
        LoginDialogMessageTable messagesTable = new LoginDialogMessageTable(model);
        messagesTable.setFont(new Font("Tahoma", Font.PLAIN, 11));
        messagesTable.setForeground(Color.BLACK);
        messagesTable.setBackground(Color.WHITE);
        // A null header keeps the scroll pane from showing a column header row.
        messagesTable.setTableHeader(null);
        scroll = new JScrollPane(messagesTable);
        scroll.setBackground(Color.WHITE);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.getViewport().setBackground(Color.WHITE);
        // Width 0 leaves the horizontal size to the layout while 100 sets the preferred height;
        // with BorderLayout, add without a constraint places the scroll pane in the center, which
        // stretches to fill the panel.
        scroll.setPreferredSize(new Dimension(0, 100));
        add(scroll);
    }
}
