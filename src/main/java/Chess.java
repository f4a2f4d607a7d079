/*
 * Runs the chess window, where a Game menu starts a local, computer or socket game and an Options
 * menu offers undo. Every start first calls resetInterface to drop the old board, then builds a
 * ChessBoard in the chosen mode, places it at (10, 10) and sets a history label and scroll pane to
 * its right by absolute coordinates. The Options menu is enabled only after a board has been
 * added, because undo works on the chessBoard field. The two network starts open a socket on port
 * 5432 before the board exists and hand it to the new board.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class Chess extends JFrame
{
	/**
	 * Public and static, so it can be reached without a Chess instance; each game start replaces
	 * it with a new pane.
	 */
	public static JScrollPane historyMoves;
	/**
	 * Null until the first game starts, which is how resetInterface knows there is nothing to
	 * remove.
	 */
	private ChessBoard chessBoard;
	private JMenu optionsMenu;
	
	public Chess()
	{
		super("Java Chess");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(625, 465);
		// With no layout manager every component needs its own setSize and setLocation, as each
		// game start below gives it.
		setLayout(null);
		// Centres the frame on screen; it comes after setSize so that the final size is used for
		// the centring.
		setLocationRelativeTo(null);
		
		initializeMenu();
	}
	
	private void initializeMenu()
	{
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		JMenu gameMenu = new JMenu("Game");
		menuBar.add(gameMenu);
		
		JMenuItem option1MenuItem = new JMenuItem("Start Human vs. Human");
		JMenuItem option2MenuItem = new JMenuItem("Start Human (White) vs. Computer (Black)");
		JMenuItem option3MenuItem = new JMenuItem("Start Human (Black) vs. Computer (White)");
		JMenuItem option4MenuItem = new JMenuItem("Start Human vs. Human (Network)");
		JMenuItem exitMenuItem = new JMenuItem("Exit");
		
		gameMenu.add(option1MenuItem);
		gameMenu.add(option2MenuItem);
		gameMenu.add(option3MenuItem);
		gameMenu.add(option4MenuItem);
		gameMenu.add(new JSeparator());
		gameMenu.add(exitMenuItem);
		
		// Each listener only forwards to a public handler method, so the same handlers can also be
		// called directly.
		option1MenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				option1MenuItemClicked();
			}
		});
		
		option2MenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				option2MenuItemClicked();
			}
		});
		
		option3MenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				option3MenuItemClicked();
			}
		});
		
		option4MenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				option4MenuItemClicked();
			}
		});
		
		exitMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exitMenuItemClicked();
			}
		});
		
		optionsMenu = new JMenu("Options");
		menuBar.add(optionsMenu);
		
		JMenuItem undoMenuItem = new JMenuItem("Undo move");
		optionsMenu.add(undoMenuItem);
		// Kept off until a board exists, since undoMoveClicked calls chessBoard without a null
		// check.
		optionsMenu.setEnabled(false);
		
		undoMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				undoMoveClicked();
			}
		});
	}
	
	/**
	 * Removes the previous board and history pane before a new game is added. On the first game
	 * there is nothing to remove. Undo stays off until a new board is added.
	 */
	public void resetInterface()
	{
		if (chessBoard != null)
		{
			remove(chessBoard);
			remove(historyMoves);
		}
		optionsMenu.setEnabled(false);
		
		validate();
		repaint();
	}
	
	public void option1MenuItemClicked()
	{
		resetInterface();
		// Each of the three local starts follows the same order: reset, build the board, place it,
		// enable undo, then add the history widgets beside it.
		chessBoard = new ChessBoard(ChessBoard.MODE_HUMAN_HUMAN);
		chessBoard.setLocation(10, 10);
		add(chessBoard);
		
		optionsMenu.setEnabled(true);
		
		JLabel historyLabel = new JLabel("Move History");
		historyLabel.setSize(100, 15);
		// The label sits 5 pixels right of the board's right edge, level with the board's top.
		historyLabel.setLocation(chessBoard.getX() + chessBoard.getWidth() + 5, chessBoard.getY());
		add(historyLabel);
		
		historyMoves = new JScrollPane(new JList());
		// The pane starts 20 pixels below the board's top (15 for the label plus a 5-pixel gap),
		// so taking 20 off the board height lines up both bottoms; a 400-pixel board at y 10 gives
		// a pane from y 30 to y 410.
		historyMoves.setSize(200, chessBoard.getHeight() - 5 - historyLabel.getHeight());
		historyMoves.setLocation(historyLabel.getX(), historyLabel.getY() + historyLabel.getHeight() + 5);
		historyMoves.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		add(historyMoves);
		
		validate();
		repaint();
	}
	
	public void option2MenuItemClicked()
	{
		resetInterface();
		chessBoard = new ChessBoard(ChessBoard.MODE_HUMAN_COMPUTER);
		chessBoard.setLocation(10, 10);
		add(chessBoard);
		
		optionsMenu.setEnabled(true);
		
		JLabel historyLabel = new JLabel("Move History");
		historyLabel.setSize(100, 15);
		historyLabel.setLocation(chessBoard.getX() + chessBoard.getWidth() + 5, chessBoard.getY());
		add(historyLabel);
		
		historyMoves = new JScrollPane(new JList());
		historyMoves.setSize(200, chessBoard.getHeight() - 5 - historyLabel.getHeight());
		historyMoves.setLocation(historyLabel.getX(), historyLabel.getY() + historyLabel.getHeight() + 5);
		historyMoves.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		add(historyMoves);
		
		validate();
		repaint();
	}
	
	public void option3MenuItemClicked()
	{
		resetInterface();
		chessBoard = new ChessBoard(ChessBoard.MODE_COMPUTER_HUMAN);
		chessBoard.setLocation(10, 10);
		add(chessBoard);
		
		optionsMenu.setEnabled(true);
		
		JLabel historyLabel = new JLabel("Move History");
		historyLabel.setSize(100, 15);
		historyLabel.setLocation(chessBoard.getX() + chessBoard.getWidth() + 5, chessBoard.getY());
		add(historyLabel);
		
		historyMoves = new JScrollPane(new JList());
		historyMoves.setSize(200, chessBoard.getHeight() - 5 - historyLabel.getHeight());
		historyMoves.setLocation(historyLabel.getX(), historyLabel.getY() + historyLabel.getHeight() + 5);
		historyMoves.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		add(historyMoves);
		
		validate();
		repaint();
		
		// Called last, once the board and history pane are in the window, so this mode's first
		// automatic move is made on a board that is already shown.
		chessBoard.autoMoveWhitePiece();
	}
	
	public void option4MenuItemClicked()
	{
		// With custom options the result is the chosen index: Server is 0 (YES_OPTION), Client is
		// 1 (NO_OPTION), and Cancel (2) or closing the dialog (-1) matches neither branch, leaving
		// the current game as it is.
		int choice = JOptionPane.showOptionDialog(this, "What would you like to do?", "Chess Network", JOptionPane.YES_NO_OPTION, 
												  JOptionPane.INFORMATION_MESSAGE, null, new Object[] {"Server", "Client", "Cancel"}, null);
		
		if (choice == JOptionPane.YES_OPTION)
		{
			// The old game is removed before connecting, so a failed start leaves an empty window
			// and a message.
			resetInterface();
		
			try
			{
				// accept below blocks the Swing event thread, so the window stops responding until
				// a client connects; this dialog is the only notice beforehand.
				JOptionPane.showMessageDialog(this, "The computer will freeze and will only unfreeze when a client has connected...");
				
				// Same port the client branch connects to; the constructor throws if the port is
				// already in use, which the catch below reports.
				ServerSocket ss = new ServerSocket(5432);
				Socket s = ss.accept();
				// Free the port so another server game can be started later
				ss.close();
				
				chessBoard = new ChessBoard(ChessBoard.MODE_NETWORK);
				chessBoard.setCommunicationSocket(s);
				// The two ends of one connection get opposite values here, true on this side and
				// false in the client branch.
				chessBoard.setAsServer(true);
				chessBoard.setLocation(10, 10);
				add(chessBoard);
				
				optionsMenu.setEnabled(true);
				
				JLabel historyLabel = new JLabel("Move History");
				historyLabel.setSize(100, 15);
				historyLabel.setLocation(chessBoard.getX() + chessBoard.getWidth() + 5, chessBoard.getY());
				add(historyLabel);
				
				historyMoves = new JScrollPane(new JList());
				historyMoves.setSize(200, chessBoard.getHeight() - 5 - historyLabel.getHeight());
				historyMoves.setLocation(historyLabel.getX(), historyLabel.getY() + historyLabel.getHeight() + 5);
				historyMoves.setBorder(BorderFactory.createLineBorder(Color.BLACK));
				add(historyMoves);
				
				validate();
				repaint();
			}
			catch (Exception error)
			{
				// On failure no board is added.
				error.printStackTrace();
				JOptionPane.showMessageDialog(this, "Could not start the server: " + error.getMessage());
			}
		}
		else if (choice == JOptionPane.NO_OPTION)
		{
			resetInterface();
			
			try
			{
				// Connects to port 5432 on this same machine, so a server game must already be
				// waiting there; with no listener the constructor throws and the catch reports it.
				Socket s = new Socket("127.0.0.1", 5432);
				
				chessBoard = new ChessBoard(ChessBoard.MODE_NETWORK);
				chessBoard.setCommunicationSocket(s);
				chessBoard.setAsServer(false);
				chessBoard.setLocation(10, 10);
				add(chessBoard);
				
				optionsMenu.setEnabled(true);
				
				JLabel historyLabel = new JLabel("Move History");
				historyLabel.setSize(100, 15);
				historyLabel.setLocation(chessBoard.getX() + chessBoard.getWidth() + 5, chessBoard.getY());
				add(historyLabel);
				
				historyMoves = new JScrollPane(new JList());
				historyMoves.setSize(200, chessBoard.getHeight() - 5 - historyLabel.getHeight());
				historyMoves.setLocation(historyLabel.getX(), historyLabel.getY() + historyLabel.getHeight() + 5);
				historyMoves.setBorder(BorderFactory.createLineBorder(Color.BLACK));
				add(historyMoves);
				
				// The board is passed to a new thread as a Runnable, so its run method executes
				// off the Swing event thread.
				Thread thread = new Thread(chessBoard);
				thread.start();
				
				validate();
				repaint();
			}
			catch (Exception error)
			{
				error.printStackTrace();
				JOptionPane.showMessageDialog(this, "Could not connect to the server: " + error.getMessage());
			}
		}
	}
	
	public void undoMoveClicked()
	{
		chessBoard.undoMove();
		
		// Against the computer a second undo is made, so one click takes back two moves instead of
		// only the last one.
		if (chessBoard.getMode() == ChessBoard.MODE_HUMAN_COMPUTER || chessBoard.getMode() == ChessBoard.MODE_COMPUTER_HUMAN)
			chessBoard.undoMove();
	}
	
	public void exitMenuItemClicked()
	{
		// Ends the JVM with status 0, the same result as closing the window under EXIT_ON_CLOSE.
		System.exit(0);
	}
	
	public static void main(String[] args)
	{
		Chess chess = new Chess();
		chess.setVisible(true);
	}
}
