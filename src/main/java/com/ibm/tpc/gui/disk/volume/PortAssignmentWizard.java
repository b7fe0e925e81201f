package com.ibm.tpc.gui.disk.volume;

import com.ibm.tpc.gui.disk.common.model.GUIStorageSubsystem;
import com.ibm.tpc.gui.disk.common.model.GUIVolume;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The port assignment wizard for one volume of one subsystem. Its pages are its direct
 * children: host ports, the optional subsystem ports page, zone actions and a review of the
 * data the pages stored. The pages share the wizard's data map. It is put into a dialog's
 * content pane; the first page becomes current when the wizard is added to the dialog.
 */
public class PortAssignmentWizard extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final int BUTTONS = WizardStep.HELP | WizardStep.PREVIOUS | WizardStep.NEXT | WizardStep.CANCEL;

    private final CardLayout cards = new CardLayout();
    private final HashMap data = new HashMap();
    private final GUIVolume selectedVolume;
    private final PortAssignmentSelectHostPortsStep hostStep;
    private final PortAssignmentSelectSubsystemPortsStep subsystemStep;
    private final PortAssignmentZoneActionStep zoneStep;
    private final ReviewStep reviewStep = new ReviewStep();
    private final List<WizardStep> order;
    private final Deque<WizardStep> history = new ArrayDeque<WizardStep>();
    private WizardStep currentStep;
    private boolean finished = false;

    /**
     * @param subsystemPortsPage whether the user picks the subsystem ports; without that page
     * the volume is assigned through all of them
     */
    public PortAssignmentWizard(GUIStorageSubsystem ss, GUIVolume volume, boolean subsystemPortsPage) {
        setLayout(cards);
        selectedVolume = volume;
        hostStep = new PortAssignmentSelectHostPortsStep(BUTTONS, ss);
        subsystemStep = subsystemPortsPage ? new PortAssignmentSelectSubsystemPortsStep(BUTTONS, ss) : null;
        zoneStep = new PortAssignmentZoneActionStep(BUTTONS, ss.getId());
        order = subsystemStep == null ? List.of(hostStep, zoneStep, reviewStep)
                : List.of(hostStep, subsystemStep, zoneStep, reviewStep);
        for (WizardStep step : order) {
            add(step, step.getName());
            step.getNextButton().addActionListener(e -> next());
            step.getPreviousButton().addActionListener(e -> back());
            step.getFinishButton().addActionListener(e -> close(true));
            step.getCancelButton().addActionListener(e -> close(false));
        }
        for (WizardStep step : order) {
            step.create();
        }
    }

    /** Makes the first page current once the wizard is inside its dialog. */
    public void addNotify() {
        if (currentStep == null) {
            currentStep = hostStep;
        }
        super.addNotify();
    }

    public WizardStep getCurrentStep() {
        return currentStep;
    }

    public PortAssignmentSelectHostPortsStep getHostPortsStep() {
        return hostStep;
    }

    public PortAssignmentSelectSubsystemPortsStep getSubsystemPortsStep() {
        return subsystemStep;
    }

    public GUIVolume getSelectedVolume() {
        return selectedVolume;
    }

    public HashMap getData() {
        return data;
    }

    /** Stores value under key, replacing what the key held. */
    public void addData(String key, Object value) {
        data.put(key, value);
    }

    public void removeData(String key) {
        data.remove(key);
    }

    /** @return whether the wizard was left by Finish */
    public boolean isFinished() {
        return finished;
    }

    /** Leaves the current page when it accepts Next: for the review page when the host page asks to skip there. */
    public void next() {
        WizardStep from = currentStep;
        if (!from.nextBegin()) {
            return;
        }
        from.nextEnd();
        history.push(from);
        show(from == hostStep && hostStep.skipToReviewStep ? reviewStep : order.get(order.indexOf(from) + 1));
    }

    public void back() {
        if (!history.isEmpty()) {
            show(history.pop());
        }
    }

    private void show(WizardStep step) {
        currentStep = step;
        cards.show(this, step.getName());
    }

    private void close(boolean finish) {
        finished = finish;
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.dispose();
        }
    }

    /** The last page: every data key with its value. */
    private class ReviewStep extends WizardStep {

        private static final long serialVersionUID = 1L;

        private final JTextArea text = new JTextArea(12, 60);

        ReviewStep() {
            super(WizardStep.PREVIOUS | WizardStep.FINISH | WizardStep.CANCEL);
            setName(PortAssignmentWizard.class.getName() + ".Review");
        }

        public void create() {
            text.setEditable(false);
            body.add(new JLabel("Review the changes:"), BorderLayout.NORTH);
            body.add(new JScrollPane(text), BorderLayout.CENTER);
        }

        public void invalidate() {
            super.invalidate();
            if (currentWizard() != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry e : new TreeMap<Object, Object>(data).entrySet()) {
                    sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
                }
                if (!sb.toString().equals(text.getText())) {
                    text.setText(sb.toString());
                }
            }
        }

        public JDialog getWizard() {
            return (JDialog) SwingUtilities.getWindowAncestor(this);
        }
    }
}
