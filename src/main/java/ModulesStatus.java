/*
 * Shows a window that tracks a series of tasks with two progress bars and a text area for their
 * combined result. The caller sets the number of tasks with setOverallCounter, then calls
 * addStatus once per task. Each addStatus call advances the overall bar, shows the task's title
 * and returns the single status model, reset to zero, which fits Module.setModel. setResult
 * finally puts the result text in the lower area.
 */
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.Timer;

public class ModulesStatus extends JFrame {
    /** Creates new form ModulesStatus */
    public ModulesStatus() {
        // initComponents must run first, because it creates the progress bars that the lines below
        // give their models to.
        initComponents();
        setVisible(true);
        requestFocus();

        // A fresh DefaultBoundedRangeModel starts at minimum 0, maximum 100 and value 0, so the
        // overall bar measures against 100 until setOverallCounter changes the maximum.
        mdlOverall = new DefaultBoundedRangeModel();
        prgOverall.setModel(mdlOverall);
        
        mdlStatus = new DefaultBoundedRangeModel();
        prgStatus.setModel(mdlStatus);
        
        new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                update(ModulesStatus.this.getGraphics());
            }
        });
    }
   
   /**
    * Every call returns the same mdlStatus object, so only the most recent holder's progress shows
    * on prgStatus. Setting the bar's value goes through mdlOverall, which clamps it into range:
    * with a total of 3, calls one to three show 1/3, 2/3 and 3/3, and a fourth call stays at 3.
    */
   public DefaultBoundedRangeModel addStatus(String title) {
        prgOverall.setValue(++iCounter);
        labStatus.setText(title);
        mdlStatus.setValue(0);
        return mdlStatus;
   }
    
    /**
     * Call this before the first addStatus so that each step is measured against the real number
     * of tasks.
     */
    public void setOverallCounter(int nTotal) {
        mdlOverall.setMaximum(nTotal);
    }
    
    /**
     * Replaces the text in the result area rather than appending to it.
     */
    public void setResult(String res) {
        txtResult.setText(res);
        repaint();
    }
    
    
    public void stop() {}
    
   
    
    int position = -1;
    DefaultBoundedRangeModel mdlStatus;
    DefaultBoundedRangeModel mdlOverall;
    int iCounter = 0;
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        pane = new JPanel();
        labOverall = new JLabel();
        prgOverall = new JProgressBar();
        labStatus = new JLabel();
        prgStatus = new JProgressBar();
        jScrollPane2 = new JScrollPane();
        txtResult = new JTextArea();
        jLabel1 = new JLabel();

        // Closing the window ends the whole JVM, and with it any task threads that are still
        // running.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Modules Status");
        setMinimumSize(new Dimension(420, 420));
        pane.setMinimumSize(new Dimension(100, 2000));
        labOverall.setText("Running mail statistics generator...");

        txtResult.setColumns(20);
        txtResult.setRows(5);
        jScrollPane2.setViewportView(txtResult);

        jLabel1.setText("Result:");

        // The inner layout stacks, top to bottom, the overall label and bar, the status label and
        // bar, the "Result:" label and the scrolling result area. Every row shares one
        // left-aligned column that prefers 400 pixels and stretches with the window.
        GroupLayout paneLayout = new GroupLayout(pane);
        pane.setLayout(paneLayout);
        paneLayout.setHorizontalGroup(
            paneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(paneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(prgOverall, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(labOverall, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(labStatus, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(prgStatus, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(jLabel1))
                .addContainerGap())
        );
        // Labels and bars are fixed at 15 pixels high, so any extra height goes to the result
        // area, which starts at 234.
        paneLayout.setVerticalGroup(
            paneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labOverall, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(prgOverall, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labStatus, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(prgStatus, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pane, GroupLayout.PREFERRED_SIZE, 360, Short.MAX_VALUE)
        );

        pack();
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // The window is built on the Swing event thread, where Swing components must be created.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ModulesStatus().setVisible(true);
            }
        });
    }
    
    private JLabel jLabel1;
    private JScrollPane jScrollPane2;
    private JLabel labOverall;
    private JLabel labStatus;
    private JPanel pane;
    private JProgressBar prgOverall;
    private JProgressBar prgStatus;
    private JTextArea txtResult;
    
}
