/*
 * Shows a Swing status window with a message line, a progress bar and two titled boxes of counts,
 * Non-Spam and Spam, each holding a Friends and a Non-Friends figure. The constructor builds the
 * components, shows the window, installs a fresh range model in the bar and starts a thread that
 * repaints the frame every 100 ms until stop interrupts it. Callers then report progress through
 * setMessage, setMax and setValue, and results through setNonSpamValues and setSpamValues. setMax
 * must come before the values it bounds, because it also resets the position to zero.
 */
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;

public class Status extends JFrame {

    /**
     * Displays status messages
     */
    /* Model used in the progressbar */
    private DefaultBoundedRangeModel model;
    
    /* Painter-Thread */
    Thread painter;
    /* Creates new form Status */
    public Status() {
        // initComponents must run first: every label, panel and the progress bar are null until it
        // creates them, and prgProgress is used a few lines below.
        initComponents();
        
        // The window is shown from inside the constructor, so a caller gets a frame already on
        // screen; main's setVisible(true) repeats the request.
        setVisible(true);
        requestFocus();
        
        // A new DefaultBoundedRangeModel starts at minimum 0, maximum 100 and value 0, so it
        // replaces the maximum of 1000 given to the bar in initComponents; until setMax is called,
        // setValue(50) shows the bar half full.
        model = new DefaultBoundedRangeModel();
        // Keeping the model in a field lets setMax and setValue write to it directly; the bar
        // listens to the model and updates from its change events.
        prgProgress.setModel(model);
        
        // repaint may be called from any thread in Swing, so this loop can redraw the frame ten
        // times a second whichever thread updates the labels and model.
        painter = new Thread(new Runnable() {
            public void run() {
                // The loop has no exit condition of its own; an interrupt is the only way out.
                while(true) {
                   repaint();
                   // An interrupt during sleep raises InterruptedException here; one that arrives
                   // during repaint leaves the interrupt flag set, so the next sleep throws at
                   // once and the thread still ends within one cycle.
                   try { 
                       Thread.sleep(100); 
                   } catch(InterruptedException ex) {
                       System.out.println("End of Thread");
                       return;
                   }
                }
            }
        });
        // Started once per Status; a Java Thread cannot be started twice, so after stop there is
        // no repainting until a new Status is built.
        painter.start();
    }
    
    /**
     * Sets the Message in the Message-Label
     * @param msg new Message
     */
    public void setMessage(String msg) {
        // Replaces the text of the label above the bar; the progress values are not touched.
        labProgress.setText(msg);
    }
    
    /**
     * Sets the maximum value of the progressbar
     * @param max new Max
     */
    public void setMax(int max) {
        // DefaultBoundedRangeModel keeps value within minimum and maximum, so a lower maximum
        // pulls the current value down first; value 80 with setMax(50) becomes 50 before the next
        // line.
        model.setMaximum(max);
        // The value is then reset to 0, so each setMax starts a fresh run of progress from an
        // empty bar.
        model.setValue(0);
    }
    
    /**
     * Sets the actual value of the progressbar
     */
    public void setValue(int value) {
        // The model clamps out-of-range input: with maximum 200, setValue(250) shows 200 and
        // setValue(-5) shows 0.
        model.setValue(value);
    }
   
    /**
     * Sets the result values 
     * @param Friends Friends(Non-Spam)
     * @param NonFriends Non-Friends(Non-Spam)
     */
    public void setNonSpamValues(int Friends, int NonFriends) {
        // Counts are shown as plain decimal text; String.valueOf(-3) gives "-3", so negative input
        // is displayed unchanged.
        labFriend.setText(String.valueOf(Friends));
        labNonFriend.setText(String.valueOf(NonFriends));
    }
    /**
     * Sets the result values 
     * @param Friends Friends(Spam)
     * @param NonFriends Non-Friends(Spam)
     */
    public void setSpamValues(int Friends, int NonFriends) {
        // Writes the two labels of the Spam box; it is independent of setNonSpamValues, and the
        // two may be called in any order.
        labSpamFriend.setText(String.valueOf(Friends));
        labSpamNonFriend.setText(String.valueOf(NonFriends));
    }
    
    
    /**
     * Stop and terminate painter Thread
     */
    public void stop() {
        // interrupt only signals the painter and returns at once; the thread ends at its next
        // sleep, and the window itself stays open.
        painter.interrupt();
    }
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Every component must exist before the GroupLayout groups below are built, because the
        // groups take the component instances.
        frmResult = new javax.swing.JFrame();
        prgProgress = new javax.swing.JProgressBar();
        labProgress = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        labNonFriend = new javax.swing.JLabel();
        labFriend = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        labSpamNonFriend = new javax.swing.JLabel();
        labSpamFriend = new javax.swing.JLabel();

        // frmResult is a second frame titled Statistics, laid out with one flexible empty gap of
        // preferred size 520 by 305 and no child components; like the main frame, it exits the
        // application when closed.
        frmResult.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        frmResult.setTitle("Statistics");
        frmResult.setMinimumSize(new java.awt.Dimension(600, 400));

        javax.swing.GroupLayout frmResultLayout = new javax.swing.GroupLayout(frmResult.getContentPane());
        frmResult.getContentPane().setLayout(frmResultLayout);
        frmResultLayout.setHorizontalGroup(
            frmResultLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 520, Short.MAX_VALUE)
        );
        frmResultLayout.setVerticalGroup(
            frmResultLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 305, Short.MAX_VALUE)
        );

        // EXIT_ON_CLOSE makes closing the status window end the whole JVM, not just this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Status");
        // The frame cannot be resized below 400 by 200.
        setMinimumSize(new java.awt.Dimension(400, 200));

        prgProgress.setMaximum(1000);
        prgProgress.setOpaque(true);
        // setStringPainted makes the bar draw its percentage text; with maximum 1000 and value 250
        // it would show 25%.
        prgProgress.setStringPainted(true);

        // This titled box holds the Friends and Non-Friends counts that setNonSpamValues fills.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Non-Spam"));

        // Font style 1 is Font.BOLD for the count labels, while the caption labels below use style
        // 0, Font.PLAIN.
        labNonFriend.setFont(new java.awt.Font("Arial", 1, 15)); // NOI18N
        labNonFriend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // A one-pixel black line border frames each count as a boxed cell.
        labNonFriend.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        labFriend.setFont(new java.awt.Font("Arial", 1, 15)); // NOI18N
        labFriend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labFriend.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        jLabel8.setFont(new java.awt.Font("Arial", 0, 15)); // NOI18N
        jLabel8.setText("Non-Friends:");

        jLabel7.setFont(new java.awt.Font("Arial", 0, 15)); // NOI18N
        jLabel7.setText("Friends :");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally, the captions form one column and the count labels a second column beside
        // them, each count label with a preferred width of 50.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel8)
                    .addComponent(jLabel7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(labNonFriend, javax.swing.GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
                    .addComponent(labFriend, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, the Friends row sits on top and the Non-Friends row below, each count label
        // 25 pixels tall, and the trailing flexible container gap takes any extra height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(labFriend, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel8)
                    .addComponent(labNonFriend, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The Spam box follows the Non-Spam one with the same fonts, borders and 50 by 25 count
        // cells, and setSpamValues fills it.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Spam"));

        jLabel11.setFont(new java.awt.Font("Arial", 0, 15)); // NOI18N
        jLabel11.setText("Friends :");

        jLabel12.setFont(new java.awt.Font("Arial", 0, 15)); // NOI18N
        jLabel12.setText("Non-Friends:");

        labSpamNonFriend.setFont(new java.awt.Font("Arial", 1, 15)); // NOI18N
        labSpamNonFriend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labSpamNonFriend.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        labSpamFriend.setFont(new java.awt.Font("Arial", 1, 15)); // NOI18N
        labSpamFriend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labSpamFriend.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel11)
                    .addComponent(jLabel12))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(labSpamNonFriend, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labSpamFriend, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Rows here align on the text baseline, whereas the Non-Spam box aligns their leading
        // edges.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(labSpamFriend, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(labSpamNonFriend, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane stacks the message label and the bar (preferred width 449, stretchable)
        // above the two boxes, which sit side by side.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // In the boxes row, a fixed 47-pixel gap comes first, then the Non-Spam box, a 37-pixel
        // gap and the Spam box, each box at its preferred width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labProgress, javax.swing.GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
                            .addComponent(prgProgress, javax.swing.GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(47, 47, 47)
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(37, 37, 37)
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, the label is 20 pixels tall and the bar keeps its preferred height; a gap of
        // at least 51 pixels grows with the window, the boxes share one height from the
        // non-resizable group, and a fixed 101-pixel gap sits below them.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labProgress, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(prgProgress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 51, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(101, 101, 101))
        );

        // pack sizes the frame to the preferred layout but enlarges it to the 400 by 200 minimum
        // set above if the layout is smaller.
        pack();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The window is created on the event dispatch thread; its constructor then starts the
        // painter thread and shows the frame.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Status().setVisible(true);
            }
        });
    }

    private javax.swing.JFrame frmResult;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * These four count labels are written only by setNonSpamValues and setSpamValues.
     */
    private javax.swing.JLabel labFriend;
    private javax.swing.JLabel labNonFriend;
    private javax.swing.JLabel labProgress;
    private javax.swing.JLabel labSpamFriend;
    private javax.swing.JLabel labSpamNonFriend;
    private javax.swing.JProgressBar prgProgress;

    
}
