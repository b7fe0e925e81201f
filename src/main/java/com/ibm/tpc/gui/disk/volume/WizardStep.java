package com.ibm.tpc.gui.disk.volume;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A page of the port assignment wizard: a body and a row of the buttons that buttonFlags
 * choose. The wizard shows the page, calls nextBegin on Next and moves on only when it answers
 * true, after nextEnd has stored the page's data.
 */
public abstract class WizardStep extends JPanel {

    private static final long serialVersionUID = 1L;

    public static final int HELP = 1;
    public static final int PREVIOUS = 2;
    public static final int NEXT = 4;
    public static final int FINISH = 8;
    public static final int CANCEL = 16;

    /** Whether the page has wired its help. */
    protected boolean isHelpSet = false;

    /** The page's own content; create fills it. */
    protected final JPanel body = new JPanel(new BorderLayout());

    private final JButton helpButton = new JButton("Help");
    private final JButton previousButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");

    protected WizardStep(int buttonFlags) {
        super(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton[] all = {helpButton, previousButton, nextButton, finishButton, cancelButton};
        for (int i = 0; i < all.length; i++) {
            if ((buttonFlags & (1 << i)) != 0) {
                buttons.add(all[i]);
            }
        }
        body.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(body, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public JButton getHelpButton() { return helpButton; }
    public JButton getPreviousButton() { return previousButton; }
    public JButton getNextButton() { return nextButton; }
    public JButton getFinishButton() { return finishButton; }
    public JButton getCancelButton() { return cancelButton; }

    /** Builds the page's content; the wizard calls it once, after adding the page. */
    public void create() {
    }

    /** @return whether the wizard may leave the page by Next */
    public boolean nextBegin() {
        return true;
    }

    /** Stores the page's data in the wizard once Next is accepted. */
    protected void nextEnd() {
    }

    /** @return the dialog hosting the wizard */
    public abstract JDialog getWizard();

    /** Shows a warning over the wizard. */
    public void warningMessage(String message) {
        JOptionPane.showMessageDialog(getWizard(), message, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    /** @return the wizard when the page is in one and is its current page */
    protected PortAssignmentWizard currentWizard() {
        PortAssignmentWizard wizard = (PortAssignmentWizard) getParent();
        return wizard != null && wizard.getCurrentStep() == this ? wizard : null;
    }
}
