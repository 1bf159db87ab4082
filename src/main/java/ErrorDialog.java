/*
 * Shows one error message in a window with an OK button. The constructor builds and packs the
 * components, then shows the window and asks for focus. OK and the window's close box both dispose
 * the dialog. Since the dialog is not modal, setVisible returns at once and the caller keeps
 * running while the message is on screen.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * Shows an error message with an OK button that closes it. The dialog is not modal, so the caller
 * goes on while it is open.
 */
public class ErrorDialog extends JDialog {

    /** Creates the dialog for the given message and shows it */
    public ErrorDialog(String message) {
        initComponents(message);
        // Shown only after initComponents has called pack, so the window opens at the size the
        // message needs.
        setVisible(true);
        requestFocus();
    }

    private void initComponents(String message) {
        labMessage = new JLabel();
        btnOk = new JButton();

        // Closing from the title bar frees the window in the same way as pressing OK.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Error");

        // Style 1 is Font.BOLD.
        labMessage.setFont(new java.awt.Font("Arial", 1, 15));
        labMessage.setText(message);

        btnOk.setText("OK");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label starts from a preferred width of 300 and may stretch without limit; trailing
        // alignment keeps OK at the right edge under it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(labMessage, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(btnOk))
                .addContainerGap())
        );
        // The label row is fixed at 25 pixels high whatever the text, with OK placed just below
        // it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labMessage, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnOk)
                .addContainerGap())
        );

        pack();
    }

    /**
     * MailStatsTest reads this field by name through reflection, so renaming it breaks those
     * tests.
     */
    private JLabel labMessage;
    private JButton btnOk;
}
