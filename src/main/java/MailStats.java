/*
 * Connects to a mail server through an Imap object, lists its folders, and lets the user sort them
 * into sent, non-spam and spam groups. It then reads every message of those groups into
 * CachedMessage copies and runs a fixed series of Module objects over them. The Action menu opens
 * the connect dialog, and connect fills the all-folders list. The >> and << buttons move folders
 * between that list and the three group lists, and Process hands snapshots of the groups to a
 * background SwingWorker. The four list models, the imap object and the host string are shared by
 * every handler. A connect has to come before any folders can be sorted or processed.
 */
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

/**
 * Main window that owns all the state the handlers share. Every handler runs on the event thread
 * except the body of the worker started by processStats.
 */
public class MailStats extends javax.swing.JFrame {

    /**
     * Created once in the constructor and reused by every connect. getFolders is called on it
     * right after connect to fill the folder lists.
     */
    Imap            imap;
    /**
     * Folders not yet placed in any group. The buttons move folders between this model and the
     * three group models rather than copying them, so a folder placed in a group leaves this list.
     */
    DefaultListModel  mdlAll = new DefaultListModel();
    /**
     * Each group model holds Folder objects from imap.getFolders, and the worker casts them back
     * to Folder. processStats reads all three, and each needs at least one folder for anything to
     * run.
     */
    DefaultListModel  mdlSent = new DefaultListModel();
    DefaultListModel  mdlMail = new DefaultListModel();
    DefaultListModel  mdlSpam = new DefaultListModel();
    /**
     * Set from the host field on every Connect click, even one that then fails validation. Every
     * module receives it through setParams.
     */
    String          host = "";

    /**
     * initComponents has to run first because it creates the JList fields. The models are attached
     * afterwards, and the lists show whatever the handlers put into them.
     */
    public MailStats() {
        initComponents();
        imap = new Imap();
        lstAll.setModel(mdlAll);
        lstSent.setModel(mdlSent);
        lstMail.setModel(mdlMail);
        lstSpam.setModel(mdlSpam);
    }

    /**
     * Builds three windows: the connect dialog, the statistics frame and the main frame. It also
     * wires each button and menu item to its handler and finally packs the main frame. Only the
     * main frame is made visible by main; the dialog is shown from the Action menu.
     */
    private void initComponents() {

        dlgConnect = new javax.swing.JDialog();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        txtUser = new javax.swing.JTextField();
        txtHost = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        txtPass = new javax.swing.JPasswordField();
        labConnectError = new javax.swing.JLabel();
        frmResult = new javax.swing.JFrame();
        labProgress = new javax.swing.JLabel();
        prgProgress = new javax.swing.JProgressBar();
        jPanel1 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        labNonFriend = new javax.swing.JLabel();
        labFriend = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        labSpamNonFriend = new javax.swing.JLabel();
        labSpamFriend = new javax.swing.JLabel();
        btnAddSent = new javax.swing.JButton();
        btnAddMail = new javax.swing.JButton();
        btnAddSpam = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstAll = new javax.swing.JList();
        jScrollPane2 = new javax.swing.JScrollPane();
        lstSpam = new javax.swing.JList();
        jScrollPane3 = new javax.swing.JScrollPane();
        lstMail = new javax.swing.JList();
        jScrollPane4 = new javax.swing.JScrollPane();
        lstSent = new javax.swing.JList();
        btnProcess = new javax.swing.JButton();
        btnRemoveSent = new javax.swing.JButton();
        btnRemoveMail = new javax.swing.JButton();
        btnRemoveSpam = new javax.swing.JButton();
        jMenuBar1 = new javax.swing.JMenuBar();
        menuAction = new javax.swing.JMenu();
        menuConnect = new javax.swing.JMenuItem();

        dlgConnect.setTitle("Connect to Server");
        // The dialog has a fixed 350 by 200 bounds at 100,100 and cannot be resized. Its layout
        // therefore has to fit inside that size.
        dlgConnect.setBounds(new java.awt.Rectangle(100, 100, 350, 200));
        dlgConnect.setResizable(false);

        jLabel4.setFont(new java.awt.Font("Arial", 1, 15));
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel4.setText("Username :");

        jLabel5.setFont(new java.awt.Font("Arial", 1, 15));
        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText("Password :");

        jLabel6.setFont(new java.awt.Font("Arial", 1, 15));
        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel6.setText("Host :");

        // The host field starts prefilled, but connect clears it after a successful attempt. A
        // second connect in the same session therefore needs the host typed again.
        txtHost.setText("imap.gmail.com");

        jButton1.setText("Connect");
        jButton1.setFocusCycleRoot(true);
        // The Connect button calls connect. That method hides this dialog only when all three
        // fields are filled.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connect(evt);
            }
        });

        txtPass.setEchoChar('*');

        // Stays blank until a validation step in connect writes a message into it. Font style 1 is
        // Font.BOLD.
        labConnectError.setFont(new java.awt.Font("Arial", 1, 15));

        // Places the three caption labels in a column before their fields, each field 200 px wide
        // and 25 px high. The error label spans the full width under the Connect button.
        GroupLayout dlgConnectLayout = new GroupLayout(dlgConnect.getContentPane());
        dlgConnect.getContentPane().setLayout(dlgConnectLayout);
        dlgConnectLayout.setHorizontalGroup(
            dlgConnectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dlgConnectLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dlgConnectLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(labConnectError, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, dlgConnectLayout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.LEADING, dlgConnectLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtUser, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.LEADING, dlgConnectLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jButton1)
                        .addGroup(dlgConnectLayout.createSequentialGroup()
                            .addComponent(jLabel6)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(txtHost, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );

        // Gives the three caption labels one width, so the three fields start at the same x
        // position.
        dlgConnectLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel4, jLabel5, jLabel6});

        dlgConnectLayout.setVerticalGroup(
            dlgConnectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dlgConnectLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dlgConnectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(txtUser, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dlgConnectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(txtPass, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dlgConnectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(txtHost, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labConnectError, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(42, Short.MAX_VALUE))
        );

        dlgConnectLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel4, jLabel5, jLabel6});

        // Closing the statistics frame exits the application, the same as closing the main frame.
        frmResult.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        frmResult.setTitle("Statistics");
        frmResult.setMinimumSize(new java.awt.Dimension(600, 400));

        // The bar runs from 0 to 1000. setStringPainted draws the completion percentage as text on
        // it.
        prgProgress.setMaximum(1000);
        prgProgress.setOpaque(true);
        prgProgress.setStringPainted(true);

        // Non-Spam panel: a caption column (Friends, Non-Friends) beside bordered value labels.
        // Font style 0 is plain and 1 is bold.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Non-Spam"));

        jLabel7.setFont(new java.awt.Font("Arial", 0, 15));
        jLabel7.setText("Friends :");

        jLabel8.setFont(new java.awt.Font("Arial", 0, 15));
        jLabel8.setText("Non-Friends:");

        labNonFriend.setFont(new java.awt.Font("Arial", 1, 15));
        labNonFriend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labNonFriend.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        labFriend.setFont(new java.awt.Font("Arial", 1, 15));
        labFriend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labFriend.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        // The value labels are at least 50 px wide and may stretch. The captions keep their
        // preferred width.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(labFriend, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
                    .addComponent(labNonFriend, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel7, jLabel8});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(labFriend, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(labNonFriend, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // All four labels of this panel share one height, so each caption lines up with its value
        // box.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel7, jLabel8, labFriend, labNonFriend});

        // Spam panel, the same shape as the Non-Spam one. Here the value labels are fixed at 50 px
        // instead of stretching.
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Spam"));

        jLabel11.setFont(new java.awt.Font("Arial", 0, 15));
        jLabel11.setText("Friends :");

        jLabel12.setFont(new java.awt.Font("Arial", 0, 15));
        jLabel12.setText("Non-Friends:");

        labSpamNonFriend.setFont(new java.awt.Font("Arial", 1, 15));
        labSpamNonFriend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labSpamNonFriend.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        labSpamFriend.setFont(new java.awt.Font("Arial", 1, 15));
        labSpamFriend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labSpamFriend.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel11)
                    .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labSpamNonFriend, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                    .addComponent(labSpamFriend, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(labSpamFriend, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(labSpamNonFriend, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The progress label and bar run across the top of the statistics frame. The two panels
        // sit side by side below them, with a 40 px gap on the left, a 52 px gap on the right and
        // a stretchable gap between.
        GroupLayout frmResultLayout = new GroupLayout(frmResult.getContentPane());
        frmResult.getContentPane().setLayout(frmResultLayout);
        frmResultLayout.setHorizontalGroup(
            frmResultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, frmResultLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(frmResultLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(labProgress, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(prgProgress, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(frmResultLayout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 84, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(52, 52, 52))
        );
        frmResultLayout.setVerticalGroup(
            frmResultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(frmResultLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labProgress, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(prgProgress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(63, 63, 63)
                .addGroup(frmResultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(99, Short.MAX_VALUE))
        );

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Mail Statistics Generator");

        // All three >> buttons share addFolder. It picks the target group by comparing
        // evt.getSource() with each button, so a new group needs its own branch there as well.
        btnAddSent.setText(">>");
        btnAddSent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addFolder(evt);
            }
        });

        btnAddMail.setText(">>");
        btnAddMail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addFolder(evt);
            }
        });

        btnAddSpam.setText(">>");
        btnAddSpam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addFolder(evt);
            }
        });

        jLabel1.setText("Sent folders:");

        jLabel2.setText("Non-Spam mail folders:");

        jLabel3.setText("Spam mail folders:");

        jScrollPane1.setViewportView(lstAll);

        jScrollPane2.setViewportView(lstSpam);

        jScrollPane3.setViewportView(lstMail);

        jScrollPane4.setViewportView(lstSent);

        // Starts the background reading and module run in processStats.
        btnProcess.setText("Process >>");
        btnProcess.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                processStats(evt);
            }
        });

        // All three << buttons share removeFolder, which tells them apart with the same source
        // test.
        btnRemoveSent.setText("<<");
        btnRemoveSent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeFolder(evt);
            }
        });

        btnRemoveMail.setText("<<");
        btnRemoveMail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeFolder(evt);
            }
        });

        btnRemoveSpam.setText("<<");
        btnRemoveSpam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeFolder(evt);
            }
        });

        menuAction.setText("Action");

        // The only menu item. It opens the connect dialog.
        menuConnect.setText("Connect");
        menuConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuConnectActionPerformed(evt);
            }
        });
        menuAction.add(menuConnect);

        jMenuBar1.add(menuAction);

        setJMenuBar(jMenuBar1);

        // The all-folders list sits on the left at 145 px, then a column of >> and << buttons,
        // then the three labelled group lists. The Process button sits below the group lists.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 287, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnProcess))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(btnRemoveSent)
                                            .addComponent(btnRemoveMail))
                                        .addComponent(btnRemoveSpam))
                                    .addComponent(btnAddSent))
                                .addComponent(btnAddMail))
                            .addComponent(btnAddSpam))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1)
                            .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3)
                            .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Forces the three group lists to one width, so they line up in one column.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jScrollPane2, jScrollPane3, jScrollPane4});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(btnAddSent)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnRemoveSent))
                            .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(btnAddMail)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnRemoveMail))
                            .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(btnAddSpam)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnRemoveSpam))
                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnProcess)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // GroupLayout gives linked components the largest preferred size. The three group lists
        // therefore all take the 65 px set for the sent list, not the 33 and 36 px set for the
        // others.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jScrollPane2, jScrollPane3, jScrollPane4});

        // Sizes the main frame to the preferred sizes worked out by the layout above.
        pack();
    }

    /**
     * Moves the selected folders of one group back into the all-folders list. The group is chosen
     * by the button that fired.
     */
    private void removeFolder(ActionEvent evt) {
        // Starts as the selection of the all-folders list. Each matching branch replaces it with
        // the group's own selection before anything is removed.
        Object o[] = lstAll.getSelectedValues();
        if (evt.getSource() == btnRemoveSent) {
            o = lstSent.getSelectedValues();
            for (int i = 0; i < o.length; i++) {
                // Removes by value rather than by index, so removing one selected folder does not
                // shift the next one out of place.
                mdlSent.removeElement(o[i]);
            }
        }

        if (evt.getSource() == btnRemoveMail) {
            o = lstMail.getSelectedValues();
            for (int i = 0; i < o.length; i++) {
                mdlMail.removeElement(o[i]);
            }
        }

        if (evt.getSource() == btnRemoveSpam) {
            o = lstSpam.getSelectedValues();
            for (int i = 0; i < o.length; i++) {
                mdlSpam.removeElement(o[i]);
            }
        }
        // Returned folders are appended to the end of the all-folders list, not put back where
        // they first stood. For example, returning the folder that was first in the list puts it
        // last.
        for (int i = 0; i < o.length; i++) {
            mdlAll.addElement(o[i]);
        }

    }

    public void cacheandstore(int initial, int size) {
    }

    /**
     * Snapshots the three groups on the event thread and then starts a SwingWorker that does all
     * reading and module work. The button handler returns at once.
     */
    private void processStats(ActionEvent evt) {
        // The worker reads copies of the three folder lists, taken here on the event thread, so
        // folders moved while it runs change nothing that it reads.
        final List mdlSent = Arrays.asList(this.mdlSent.toArray());
        final List mdlMail = Arrays.asList(this.mdlMail.toArray());
        final List mdlSpam = Arrays.asList(this.mdlSpam.toArray());
        // The reading and module runs happen off the event thread. The status models are still
        // touched from this worker thread.
        SwingWorker w = new SwingWorker<Void, Void>() {
            @Override
            public Void doInBackground() {
                // All three groups need at least one folder. If only the spam group is empty, for
                // example, the worker returns without adding any status and without showing any
                // message.
                if (mdlSent.size() == 0 || mdlMail.size() == 0 || mdlSpam.size() == 0) {
                    return null;
                }
                // The fifteen modules run in this order, and their results are concatenated in
                // this order. The overall counter below is derived from the size of this vector.
                Vector vctModules = new Vector();
                vctModules.add(new DkimSpfMailList());
                vctModules.add(new ReplyToModule());
                vctModules.add(new ReceivedHeaderAnalysis());
                vctModules.add(new AttachmentAnalyze());
                vctModules.add(new CheckDomain());
                vctModules.add(new domaintesting());
                vctModules.add(new ColumbiaInternal());
                vctModules.add(new DNSBL());
                vctModules.add(new AsyncDNSBL());
                vctModules.add(new DhcpDslPing());
                vctModules.add(new DateAnalyze());
                vctModules.add(new FriendAnalyze());
                vctModules.add(new FriendTillDateAnalyze());
                vctModules.add(new From_Body());
                vctModules.add(new newImage());

                try {

                    Message[] cSentMsg;
                    Message[] cMailMsg;
                    Message[] cSpamMsg;
                    int senti, maili, spami;
                    senti = 0;
                    maili = 0;
                    spami = 0;
                    int count;
                    Folder f;
                    // The spam total is counted before any folder is opened. Its value sizes the
                    // spam array and the spam bar further down.
                    for (int i = 0; i < mdlSpam.size(); i++) {
                        f = (Folder) mdlSpam.get(i);
                        spami = spami + f.getMessageCount();
                    }

                    ModulesStatus Mstatus = new ModulesStatus();
                    // The overall counter is 3 plus one per module: three reading stages (inbox,
                    // spam, sent) and one status per module are added below.
                    Mstatus.setOverallCounter(3 + vctModules.size());

                    BoundedRangeModel mailModel;
                    count = 0;
                    // Sums the counts of the inbox folders. For folders of 120 and 80 messages,
                    // maili is 200, so the array and the bar maximum are both 200.
                    for (int i = 0; i < mdlMail.size(); i++) {
                        f = (Folder) mdlMail.get(i);
                        maili = maili + f.getMessageCount();
                    }

                    // The label and the bar maximum both use maili. The bar is set to the number of
                    // messages read so far, so it ends at maili.
                    mailModel = Mstatus.addStatus("Reading inbox mails [" + maili + "]....");
                    mailModel.setMaximum(maili);
                    System.out.println("Mailsize is " + maili);
                    // The cache array is sized from the getMessageCount totals taken before the
                    // folders are opened. Messages that arrive after the count are left out, so
                    // count never runs past maili.
                    cMailMsg = new CachedMessage[maili];

                    // Folders are read in list order into one array, and count keeps running
                    // across folders. In the 120 and 80 example, the second folder fills indexes
                    // 120 to 199 and the bar rises from 120 to 200.
                    for (int i = 0; i < mdlMail.size(); i++) {
                        f = (Folder) mdlMail.get(i);
                        // Each folder is opened read-only and stays open until every group has
                        // been read.
                        f.open(Folder.READ_ONLY);
                        Message mailMsg[] = f.getMessages();
                        for (int j = 0; j < mailMsg.length && count < maili; j++) {
                            cMailMsg[count] = new CachedMessage(mailMsg[j]);
                            System.out.println("count is:  " + count);
                            mailModel.setValue(count + 1);
                            count++;
                        }
                    }

                    BoundedRangeModel spamModel;
                    // count goes back to 0 for each group, because each group fills its own array
                    // from index 0.
                    count = 0;
                    spamModel = Mstatus.addStatus("Reading spam mails [" + spami + "]....");
                    spamModel.setMaximum(spami);
                    // Sized by the spam total taken before the ModulesStatus was created, so it
                    // uses the same number shown in the spam label.
                    cSpamMsg = new CachedMessage[spami];

                    for (int i = 0; i < mdlSpam.size(); i++) {
                        f = (Folder) mdlSpam.get(i);
                        f.open(Folder.READ_ONLY);
                        Message spamMsg[] = f.getMessages();
                        for (int j = 0; j < spamMsg.length && count < spami; j++) {
                            cSpamMsg[count] = new CachedMessage(spamMsg[j]);
                            System.out.println("count is:  " + count);
                            spamModel.setValue(count + 1);
                            count++;
                        }
                    }

                    BoundedRangeModel sentModel;
                    count = 0;
                    // The sent total is computed only now, after the inbox and spam folders are
                    // open. Messages beyond it are left out, as for the inbox.
                    for (int i = 0; i < mdlSent.size(); i++) {
                        f = (Folder) mdlSent.get(i);
                        senti = senti + f.getMessageCount();
                    }

                    sentModel = Mstatus.addStatus("Reading sent mails [" + senti + "]....");
                    sentModel.setMaximum(senti);
                    cSentMsg = new CachedMessage[senti];

                    // Read the same way as the inbox and spam groups, with the senti bound
                    // stopping count at the size of the array.
                    for (int i = 0; i < mdlSent.size(); i++) {
                        f = (Folder) mdlSent.get(i);
                        f.open(Folder.READ_ONLY);
                        Message sentMsg[] = f.getMessages();
                        for (int j = 0; j < sentMsg.length && count < senti; j++) {
                            cSentMsg[count] = new CachedMessage(sentMsg[j]);
                            sentModel.setValue(count + 1);
                            count++;
                        }
                    }

                    // Folders are closed only after all three groups are wrapped, so each
                    // CachedMessage is built while its folder is open. close(false) closes without
                    // expunging deleted messages.
                    for (int i = 0; i < mdlSent.size(); i++) {
                        f = (Folder) mdlSent.get(i);
                        f.close(false);
                    }
                    for (int i = 0; i < mdlMail.size(); i++) {
                        f = (Folder) mdlMail.get(i);
                        f.close(false);
                    }
                    for (int i = 0; i < mdlSpam.size(); i++) {
                        f = (Folder) mdlSpam.get(i);
                        f.close(false);
                    }
                    System.out.println("Folders Closed");


                    // Each module in turn gets its own status model, then the three message arrays
                    // and the host, and then runs.
                    Module mdl;
                    // Grows by one block per module that finishes without an exception, each block
                    // being the module's result plus a separator line. If modules 1 and 3 succeed
                    // and module 2 throws, the result holds two blocks.
                    String result = "";
                    for (int i = 0; i < vctModules.size(); i++) {
                        mdl = (Module) vctModules.get(i);
                        System.out.println("Module " + i + " : " + mdl.getDescription() + " running.");
                        // The status is added before setParams and run, so a module that fails
                        // still has its line. The status order is the three reading stages
                        // followed by the modules in vector order.
                        mdl.setModel(Mstatus.addStatus(mdl.getDescription()));
                        // Every module receives the same three arrays and host string, and the
                        // arrays are not copied per module here.
                        mdl.setParams(cSentMsg, cMailMsg, cSpamMsg, host);
                        try {
                            mdl.run();
                        } catch (Exception ex) {
                            System.err.println("Module " + mdl.getDescription() + " exited with exception :" + ex);
                            System.err.println("Exception Details:");
                            ex.printStackTrace();
                            // Skips adding the result, so a failed module leaves nothing in the
                            // combined text. The loop then moves on to the next module.
                            continue;
                        }
                        result = result.concat(mdl.getResult());
                        result = result.concat("\n----------------------------------------------------------------------------------\n");
                    }
                    System.out.println("Result : \n" + result);
                    // The combined text is handed over only after every module has run or failed.
                    // stop follows it.
                    Mstatus.setResult(result);
                    Mstatus.stop();

                } catch (MessagingException ex) {
                    ex.printStackTrace();
                    new ErrorDialog(ex.getMessage());
                }

                // Void worker: the work lies in the side effects on Mstatus and the modules, not
                // in a return value.
                return null;
            }
        };
        // Schedules doInBackground on a worker thread and returns at once, so the window stays
        // responsive during the run.
        w.execute();
    }

    /**
     * Moves the selected folders of the all-folders list into the group whose >> button fired.
     */
    private void addFolder(ActionEvent evt) {
        // The selection is taken before any removal. getSelectedValues returns its own array, so
        // emptying the model does not change o.
        Object o[] = lstAll.getSelectedValues();

        for (int i = 0; i < o.length; i++) {
            mdlAll.removeElement(o[i]);
        }

        // Only the branch matching the button runs. Folders are appended to the end of the group
        // in the order they were selected.
        if (evt.getSource() == btnAddSent) {
            for (int i = 0; i < o.length; i++) {
                mdlSent.addElement(o[i]);
            }
        }

        if (evt.getSource() == btnAddMail) {
            for (int i = 0; i < o.length; i++) {
                mdlMail.addElement(o[i]);
            }
        }

        if (evt.getSource() == btnAddSpam) {
            for (int i = 0; i < o.length; i++) {
                mdlSpam.addElement(o[i]);
            }
        }
    }

    /**
     * Validates the three connect fields, connects through imap, hides the dialog and reloads the
     * folder lists.
     */
    private void connect(ActionEvent evt) {
        String user = txtUser.getText();
        String pass = new String(txtPass.getPassword());
        // host is read before validation, so it changes even when the attempt then fails on an
        // empty field.
        host = txtHost.getText();

        // Checks run in the order user, password, host, and the first empty one sets its message
        // and returns with the fields kept for correction. Whitespace-only input counts as empty
        // (for example "  " fails), but the untrimmed text is what is passed to connect.
        if (user.trim().length() == 0) {
            labConnectError.setText("Please enter Username.");
            return;
        }

        if (pass.trim().length() == 0) {
            labConnectError.setText("Please enter Password.");
            return;
        }

        if (host.trim().length() == 0) {
            labConnectError.setText("Please enter Host.");
            return;
        }

        // The fields are cleared before the connect call, so after a successful attempt the dialog
        // reopens blank.
        txtUser.setText("");
        txtPass.setText("");
        txtHost.setText("");

        // Nothing here checks how connect went. The dialog is hidden and the folder lists are
        // reloaded straight after the call.
        imap.connect(host, user, pass);
        dlgConnect.setVisible(false);
        this.requestFocus();
        updateScrollPanes();

    }

    /**
     * Empties all four models and refills the all-folders list from imap.getFolders. Any grouping
     * made before a reconnect is therefore lost.
     */
    private void updateScrollPanes() {
        mdlAll.removeAllElements();
        mdlSent.removeAllElements();
        mdlMail.removeAllElements();
        mdlSpam.removeAllElements();

        // Folders are added in the order getFolders returns them.
        Folder[] list = imap.getFolders();
        for (int i = 0; i < list.length; i++) {
            mdlAll.addElement(list[i]);
        }
    }

    /**
     * Shows the connect dialog and puts focus on its Connect button.
     */
    private void menuConnectActionPerformed(ActionEvent evt) {
        dlgConnect.setVisible(true);
        jButton1.requestFocus();
    }

    /**
     * Builds and shows the main frame on the event thread, which Swing requires for creating
     * components.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new MailStats().setVisible(true);
            }
        });
    }
    private javax.swing.JButton btnAddMail;
    private javax.swing.JButton btnAddSent;
    private javax.swing.JButton btnAddSpam;
    private javax.swing.JButton btnProcess;
    private javax.swing.JButton btnRemoveMail;
    private javax.swing.JButton btnRemoveSent;
    private javax.swing.JButton btnRemoveSpam;
    /**
     * Shown from the Action menu and hidden only by a connect that gets past all three field
     * checks.
     */
    private javax.swing.JDialog dlgConnect;
    private javax.swing.JFrame frmResult;
    /**
     * The Connect button of the dialog. Its action calls connect, and the menu handler gives it
     * focus.
     */
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JLabel labConnectError;
    private javax.swing.JLabel labFriend;
    private javax.swing.JLabel labNonFriend;
    private javax.swing.JLabel labProgress;
    private javax.swing.JLabel labSpamFriend;
    private javax.swing.JLabel labSpamNonFriend;
    /**
     * The all-folders list. addFolder and removeFolder read its selection and move items between
     * its model and the group models.
     */
    private javax.swing.JList lstAll;
    private javax.swing.JList lstMail;
    private javax.swing.JList lstSent;
    private javax.swing.JList lstSpam;
    private javax.swing.JMenu menuAction;
    private javax.swing.JMenuItem menuConnect;
    private javax.swing.JProgressBar prgProgress;
    private javax.swing.JTextField txtHost;
    private javax.swing.JPasswordField txtPass;
    private javax.swing.JTextField txtUser;
}
