/*
 * Builds and immediately shows a fixed-size, always-on-top validation dialog with an error text,
 * an optional header line and a yes/no question. Every constructor ends in the four-argument one,
 * which stores its inputs and calls init. init lays out the header, message and button panels in a
 * BorderLayout and then makes the window visible, so a modal dialog's constructor does not return
 * until the dialog is closed. The yes button runs the caller's listener and disposes the dialog;
 * the no button only disposes it.
 */
package com.dalralix.dds2.greed.gui.component.orders.validation;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.CommonRoundedBorder;
import com.dalralix.ui.l10n.components.JLocalizableButton;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ErrorMessageDialog extends CommonDialog {
  /** UID */
  private static final long serialVersionUID = 1L;
  /**parent component. Used to calculate location of the dialog */
  private final Component parentComponent;
  /** error message */
  private String errorMsg;
  /** header message. Can be null if empty. */
  private String headerMessage;
  /** if user says yes this action listener will be executed */
  private ActionListener okActionListener;
  
  /** create 'OK' button. Make 'S' character as mnemonic */ 
  private JLocalizableButton bOK = new CommonButton("button.validation.submit.orders",CommonButton.ButtonType.GREEN);
  /** create 'Cancel' button. Make 'C' character as mnemonic */
  private JLocalizableButton bCancel = new CommonButton("button.validation.cancel",CommonButton.ButtonType.RED);
  /** Action listener which is used to close this dialog */
  private ActionListener closeDialogAction = new ActionListener() {
    // Shared by both buttons; together with DISPOSE_ON_CLOSE, every way of leaving the dialog ends
    // in dispose.
    @Override
    public void actionPerformed(ActionEvent e) {
      dispose();
    }
  };
  
  /** Constructor
   * @param parentComponent component to be parent to this confirmation dialog. 
   * Used to calculate location of the dialog */
  public ErrorMessageDialog(Component parentComponent, String errorMessageKey) {
    // The key is passed on as the error text itself, with no header line and no extra yes action.
    this(parentComponent, errorMessageKey, null, null);
  }
  
  public ErrorMessageDialog(String errorMessage,
                                   String headerMessage,
                                   ActionListener action) {
    // The parent is the object GreedContext holds under CLIENT_GUI, used only to place the dialog.
    this(GreedContext.get(GreedContext.CLIENT_GUI), errorMessage, headerMessage, action);
  }
  
  /**
   * Constructor
   * @param parentComponent component to be parent to this confirmation dialog. 
   * Used to calculate location of the dialog
   * @param errorMessage
   *            error message to show
   * @param headerMessage
   *            additional description. Can be null if empty.
   * @param action
   *            invoke if clicked yes.
   */
  public ErrorMessageDialog(Component parentComponent,
                                   String errorMessage,
                                   String headerMessage,
                                   ActionListener action) {
    // No owner window is given and modality is decided later in init, so the parent component
    // affects only the position.
    super((Window)null, false);
    this.parentComponent = parentComponent;
    errorMsg = errorMessage;
    this.headerMessage = headerMessage;
    this.okActionListener = action;
    
    // init displays the dialog, so every field it reads must be assigned before this call.
    init();
  }
  
  /**
   * Shows the dialog again, since init has already shown it, and returns true whichever button was
   * pressed.
   */
  public boolean showDialog() {  
    setVisible(true);
    return true;
  }

  /**
   * Each panel goes to its own BorderLayout region (north, center, south), so the order of these
   * calls does not change where the panels appear.
   */
  private void build() {
    addHeaderPanel();
    addMessagePanel();
    addControlPanel();

  }
  
  private void init() {
    setLayout(new BorderLayout());
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    build();
    // Modal outside contest mode; a modal setVisible(true) blocks until the dialog is disposed.
    if (!GreedContext.isContest()) {
      setModal(true);
    }
    setAlwaysOnTop(true);
    setResizable(false);
    setLocationRelativeTo(parentComponent);
    // Sizes the window to the preferred sizes of the three panels; setResizable(false) keeps that
    // size.
    pack();
    setTitle("dialog.validation");
    setVisible(true);
  }
  
  private void addHeaderPanel() {
    JLocalizableLabel titleMess = new JLocalizableLabel();
    // Set as a key on a localizable label rather than as plain text.
    titleMess.setText("validation.short.message");
    titleMess.setHorizontalAlignment(SwingConstants.CENTER);
    titleMess.setVerticalAlignment(SwingConstants.CENTER);
	    
    JComponent header = new TransparentPanel();
    header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
    header.add(titleMess);
    header.add(Box.createVerticalStrut(10));
    
    // The extra header line appears only for a non-null message; an empty string still adds an
    // empty label.
    if (headerMessage != null) {
      JLabel mess = new CommonLabel();
      mess.setText(headerMessage);
      mess.setHorizontalAlignment(SwingConstants.CENTER);
      mess.setVerticalAlignment(SwingConstants.CENTER);
      header.add(mess);
    }
    header.setBorder(new CommonRoundedBorder());
    
    add(header, BorderLayout.NORTH);
  }
  
  private void addMessagePanel() {
    Box messagesPanel = Box.createVerticalBox();
    messagesPanel.setBorder(new CommonRoundedBorder("border.details"));
    messagesPanel.add(Box.createVerticalStrut(10));
    // The error text is shown as given, in a plain label.
    messagesPanel.add(new CommonLabel(errorMsg));
    
    add(messagesPanel, BorderLayout.CENTER);
  }
  
  private void addControlPanel() {
    Box questionPanel = Box.createVerticalBox();
    // The outer empty border adds nothing; the inner one pads 5 px at the left, right and bottom.
    questionPanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(),
        BorderFactory.createEmptyBorder(0,5,5,5))  
    );
    JLocalizableLabel questionLabel = new JLocalizableLabel("validation.question");
    // Centers the question horizontally inside the vertical box.
    questionLabel.setAlignmentX(0.5f);
    
    questionPanel.add(questionLabel);
    questionPanel.add(Box.createRigidArea(new Dimension(0, 10)));
    
    JComponent remoteControl = new TransparentPanel();
    // One row with two equal-width cells, 5 px apart.
    GridLayout gl = new GridLayout(1, 2);
    gl.setHgap(5);
    remoteControl.setLayout(gl);
    remoteControl.setBorder(BorderFactory.createEmptyBorder(5, 0, 3, 0));
    bOK.setMnemonic(KeyEvent.VK_S);
    // Replaces the text set in the field initializer, so the buttons read yes and no.
    bOK.setText("button.validation.yes");
    bCancel.setMnemonic(KeyEvent.VK_C);
    bCancel.setText("button.validation.no");
    // group buttons
    ButtonGroup g = new ButtonGroup();
    g.add(bOK);
    g.add(bCancel);

    remoteControl.add(bOK);
    remoteControl.add(bCancel);
    // One click on yes fires both the caller's listener and the close listener.
    bOK.addActionListener(okActionListener);
    bOK.addActionListener(closeDialogAction);
    bCancel.addActionListener(closeDialogAction);

    questionPanel.add(remoteControl);
    // The anonymous panel's initializer block puts the question panel in its center, with 25 px
    // and 10 px layout gaps.
    add(new TransparentPanel(new BorderLayout(25, 10)) {
      {add(questionPanel, BorderLayout.CENTER);}
    }, BorderLayout.SOUTH);
  }
  
}
