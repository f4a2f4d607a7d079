import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the game through the window as main builds it: menu items are clicked, and pieces and
 * squares get the mouse clicks a player makes.
 */
public class ChessTest
{
	private static final List<Object> messages = new CopyOnWriteArrayList<Object>();
	private static volatile String choice = "Cancel";
	private static final Set<JOptionPane> seen = new HashSet<JOptionPane>();
	
	static
	{
		// Answers each option pane as a player would: the network choice with the button named
		// by choice, a message with its only button. The messages are kept for the tests.
		Thread answerer = new Thread(() -> {
			while (true)
			{
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing())
						for (JOptionPane pane : find(window, JOptionPane.class))
							// A pane is answered when seen a second time, so that a dialog shown off
							// the event thread has begun to wait before it is closed.
							if (!seen.add(pane))
								edt(() -> {
									messages.add(pane.getMessage());
									pane.setValue(choice);
								});
				sleep(50);
			}
		});
		answerer.setDaemon(true);
		answerer.start();
	}
	
	@AfterEach
	public void closeWindows()
	{
		for (Window window : Window.getWindows())
			window.dispose();
		messages.clear();
	}
	
	// ---- Start the window, and start a new game over an old one ----
	
	@Test
	public void windowOpensWithGameMenuAndOptionsOnceAGameStarts()
	{
		Chess chess = new Chess();
		chess.setVisible(true);
		JMenuBar bar = chess.getJMenuBar();
		assertEquals("Game", bar.getMenu(0).getText());
		assertFalse(bar.getMenu(1).isEnabled());
		assertTrue(find(chess.getContentPane(), ChessBoard.class).isEmpty());
		
		click(item(chess, 0, 0));
		assertTrue(bar.getMenu(1).isEnabled());
		assertEquals(32, find(board(chess), Piece.class).size());
	}
	
	@Test
	public void newGameReplacesTheOldBoard()
	{
		Chess chess = start(0);
		ChessBoard old = board(chess);
		move(old, 6, 4, 4, 4);
		
		click(item(chess, 0, 1));
		ChessBoard board = board(chess);
		assertNotSame(old, board);
		assertTrue(square(board, 6, 4).getPiece() instanceof WhitePawn);
		assertTrue(history().isEmpty());
	}
	
	// ---- Human vs. Human ----
	
	@Test
	public void pawnStepsOneOrTwoAndIsListed()
	{
		ChessBoard board = board(start(0));
		click(board, 6, 4);
		assertEquals(List.of("4-4", "5-4"), red(board));
		click(board, 4, 4);
		assertTrue(square(board, 4, 4).getPiece() instanceof WhitePawn);
		assertFalse(square(board, 6, 4).theirIsPiece());
		assertEquals(List.of("From: 6-4, To: 4-4"), history());
		assertEquals(List.of(), red(board));
	}
	
	@Test
	public void eachPieceHighlightsItsOwnTargets()
	{
		ChessBoard board = board(start(0));
		move(board, 6, 4, 4, 4);
		move(board, 1, 3, 3, 3);
		move(board, 6, 0, 4, 0);
		move(board, 1, 0, 2, 0);
		// Own pieces block, a rival piece is the last target on its line, and a second click on
		// the piece clears the selection.
		assertTargets(board, 7, 0, "5-0", "6-0");
		assertTargets(board, 7, 5, "2-0", "3-1", "4-2", "5-3", "6-4");
		assertTargets(board, 7, 3, "3-7", "4-6", "5-5", "6-4");
		assertTargets(board, 7, 4, "6-4");
		assertTargets(board, 7, 6, "5-5", "5-7", "6-4");
		assertTargets(board, 4, 4, "3-3", "3-4");
	}
	
	@Test
	public void captureRemovesThePieceAndListsEatFirst()
	{
		ChessBoard board = board(start(0));
		move(board, 6, 4, 4, 4);
		move(board, 1, 3, 3, 3);
		move(board, 4, 4, 3, 3);
		assertTrue(square(board, 3, 3).getPiece() instanceof WhitePawn);
		assertEquals(31, find(board, Piece.class).size());
		assertEquals(List.of("From: 6-4, To: 4-4", "From: 1-3, To: 3-3", "Eat: 3-3", "From: 4-4, To: 3-3"), history());
	}
	
	@Test
	public void wrongTurnAndUnhighlightedSquaresChangeNothing()
	{
		ChessBoard board = board(start(0));
		// A square that is not among the white pawn's targets.
		move(board, 6, 4, 3, 4);
		// The second piece click clears the selection; a black piece on white's turn then gets
		// no targets.
		click(board, 1, 0);
		move(board, 1, 0, 2, 0);
		assertTrue(square(board, 6, 4).getPiece() instanceof WhitePawn);
		assertTrue(square(board, 1, 0).getPiece() instanceof BlackPawn);
		assertTrue(history().isEmpty());
		assertEquals(List.of(), red(board));
	}
	
	@Test
	public void pawnWhoseFirstMoveWasACaptureStepsOnlyOne()
	{
		ChessBoard board = board(start(0));
		// The black horse walks to 5-3, where the white pawn on 6-4 takes it.
		move(board, 6, 7, 5, 7);
		move(board, 0, 1, 2, 2);
		move(board, 5, 7, 4, 7);
		move(board, 2, 2, 4, 1);
		move(board, 4, 7, 3, 7);
		move(board, 4, 1, 5, 3);
		move(board, 6, 4, 5, 3);
		move(board, 1, 0, 2, 0);
		click(board, 5, 3);
		assertEquals(List.of("4-3"), red(board));
	}
	
	@Test
	public void capturingTheKingEndsTheGame()
	{
		Chess chess = start(0);
		ChessBoard board = board(chess);
		move(board, 6, 4, 4, 4);
		move(board, 1, 5, 2, 5);
		move(board, 7, 3, 3, 7);
		move(board, 1, 0, 2, 0);
		move(board, 3, 7, 0, 4);
		assertTrue(square(board, 0, 4).getPiece() instanceof WhiteQueen);
		assertTrue(messages.contains("Black King has been eaten, White won the game."));
		
		// No move and no undo after the end.
		move(board, 1, 1, 2, 1);
		click(item(chess, 1, 0));
		assertTrue(square(board, 1, 1).getPiece() instanceof BlackPawn);
		assertEquals(6, history().size());
	}
	
	// ---- Human vs. Computer ----
	
	@Test
	public void computerAnswersAsBlack()
	{
		ChessBoard board = board(start(1));
		move(board, 6, 4, 4, 4);
		List<String> history = history();
		assertEquals(2, history.size());
		assertTrue(pieceAt(board, history.get(1)).getSquare().pieceIsBlack());
	}
	
	@Test
	public void computerOpensAsWhite()
	{
		ChessBoard board = board(start(2));
		List<String> history = history();
		assertEquals(1, history.size());
		assertTrue(pieceAt(board, history.get(0)).getSquare().pieceIsWhite());
	}
	
	// ---- Undo move ----
	
	@Test
	public void undoTakesBackAMoveAndACapture() throws Exception
	{
		Chess chess = start(0);
		ChessBoard board = board(chess);
		move(board, 6, 4, 4, 4);
		move(board, 1, 3, 3, 3);
		move(board, 4, 4, 3, 3);
		
		click(item(chess, 1, 0));
		assertTrue(square(board, 3, 3).getPiece() instanceof BlackPawn);
		assertTrue(square(board, 4, 4).getPiece() instanceof WhitePawn);
		assertEquals(List.of("From: 6-4, To: 4-4", "From: 1-3, To: 3-3"), history());
		// The piece is back among those the computer moves.
		Field blackPieces = ChessBoard.class.getDeclaredField("blackPieces");
		blackPieces.setAccessible(true);
		assertTrue(((List<?>) blackPieces.get(board)).contains(square(board, 3, 3).getPiece()));
		click(item(chess, 1, 0));
		assertTrue(square(board, 1, 3).getPiece() instanceof BlackPawn);
		// Black is to move again, and the pawn has its two-square step back.
		click(board, 1, 3);
		assertEquals(List.of("2-3", "3-3"), red(board));
		click(board, 2, 3);
		assertTrue(square(board, 2, 3).getPiece() instanceof BlackPawn);
	}
	
	@Test
	public void undoAgainstTheComputerTakesBackTwoMoves()
	{
		Chess chess = start(1);
		ChessBoard board = board(chess);
		move(board, 6, 4, 4, 4);
		click(item(chess, 1, 0));
		assertTrue(history().isEmpty());
		assertTrue(square(board, 6, 4).getPiece() instanceof WhitePawn);
		for (int column = 0; column < 8; column++)
			assertTrue(square(board, 1, column).getPiece() instanceof BlackPawn);
	}
	
	// ---- Human vs. Human (Network) ----
	
	@Test
	public void networkGamePassesMovesAndCapturesBothWays()
	{
		Chess server = new Chess();
		server.setVisible(true);
		Chess client = new Chess();
		client.setVisible(true);
		choice = "Server";
		// The server blocks until the client connects, so it is started off the event thread.
		new Thread(() -> item(server, 0, 3).doClick()).start();
		waitFor(() -> messages.stream().anyMatch(m -> String.valueOf(m).startsWith("The computer will freeze")));
		choice = "Client";
		// The client tries again until the server listens.
		waitFor(() -> {
			if (find(client.getContentPane(), ChessBoard.class).isEmpty())
				click(item(client, 0, 3));
			return !find(client.getContentPane(), ChessBoard.class).isEmpty();
		});
		waitFor(() -> !find(server.getContentPane(), ChessBoard.class).isEmpty());
		ChessBoard white = board(server);
		ChessBoard black = board(client);
		
		// The client plays black and cannot select a white piece, even on white's turn.
		move(black, 6, 4, 4, 4);
		assertTrue(square(black, 6, 4).getPiece() instanceof WhitePawn);
		move(white, 6, 4, 4, 4);
		waitFor(() -> square(black, 4, 4).getPiece() instanceof WhitePawn);
		// Nor can the server select a black piece on black's turn.
		move(white, 1, 0, 2, 0);
		assertTrue(square(white, 1, 0).getPiece() instanceof BlackPawn);
		
		move(black, 1, 3, 3, 3);
		waitFor(() -> square(white, 3, 3).getPiece() instanceof BlackPawn);
		move(white, 4, 4, 3, 3);
		waitFor(() -> square(black, 3, 3).getPiece() instanceof WhitePawn);
		assertFalse(square(black, 4, 4).theirIsPiece());
		assertEquals(31, find(black, Piece.class).size());
	}
	
	@Test
	public void failedNetworkStartsAreShownAndTurnUndoOff() throws Exception
	{
		Chess chess = start(0);
		// No server listens, so the client cannot connect.
		choice = "Client";
		click(item(chess, 0, 3));
		assertTrue(messages.stream().anyMatch(m -> String.valueOf(m).startsWith("Could not connect to the server")));
		assertFalse(chess.getJMenuBar().getMenu(1).isEnabled());
		
		click(item(chess, 0, 0));
		// The port is taken, so the server cannot listen on it.
		try (ServerSocket taken = new ServerSocket(5432))
		{
			choice = "Server";
			click(item(chess, 0, 3));
		}
		assertTrue(messages.stream().anyMatch(m -> String.valueOf(m).startsWith("Could not start the server")));
		assertFalse(chess.getJMenuBar().getMenu(1).isEnabled());
	}
	
	// ---- Exit ----
	
	@Test
	public void exitEndsTheProgram() throws Exception
	{
		Process process = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp",
				System.getProperty("java.class.path"), "ChessTest").inheritIO().start();
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
	}
	
	/**
	 * Run in its own process by exitEndsTheProgram: opens the window as Chess.main does and picks
	 * Exit. It ends with 1 if Exit did not end the program.
	 */
	public static void main(String[] args)
	{
		Chess chess = new Chess();
		chess.setVisible(true);
		click(item(chess, 0, 5));
		System.exit(1);
	}
	
	// ---- Helpers ----
	
	private static Chess start(int item)
	{
		Chess chess = new Chess();
		chess.setVisible(true);
		click(item(chess, 0, item));
		return chess;
	}
	
	private static JMenuItem item(Chess chess, int menu, int item)
	{
		return chess.getJMenuBar().getMenu(menu).getItem(item);
	}
	
	private static ChessBoard board(Chess chess)
	{
		List<ChessBoard> boards = find(chess.getContentPane(), ChessBoard.class);
		assertEquals(1, boards.size());
		return boards.get(0);
	}
	
	private static Square square(ChessBoard board, int row, int column)
	{
		return (Square) board.getComponent(row * 8 + column);
	}
	
	/**
	 * The piece standing on the "To" square of a "From: r-c, To: r-c" entry.
	 */
	private static Piece pieceAt(ChessBoard board, String move)
	{
		String[] to = move.split("To: ")[1].split("-");
		return square(board, Integer.parseInt(to[0]), Integer.parseInt(to[1])).getPiece();
	}
	
	private static List<String> red(ChessBoard board)
	{
		List<String> red = new ArrayList<String>();
		for (Square square : find(board, Square.class))
			if (Color.RED.equals(square.getBackground()))
				red.add(square.getRow() + "-" + square.getColumn());
		return red;
	}
	
	private static void assertTargets(ChessBoard board, int row, int column, String... targets)
	{
		click(board, row, column);
		assertEquals(List.of(targets), red(board));
		click(board, row, column);
	}
	
	private static List<String> history()
	{
		ListModel<?> model = ((JList<?>) Chess.historyMoves.getViewport().getView()).getModel();
		List<String> history = new ArrayList<String>();
		for (int i = 0; i < model.getSize(); i++)
			history.add(String.valueOf(model.getElementAt(i)));
		return history;
	}
	
	private static void move(ChessBoard board, int fromRow, int fromColumn, int toRow, int toColumn)
	{
		click(board, fromRow, fromColumn);
		click(board, toRow, toColumn);
	}
	
	/**
	 * Clicks the piece on a square, or the square itself when it is empty.
	 */
	private static void click(ChessBoard board, int row, int column)
	{
		edt(() -> {
			Square square = square(board, row, column);
			Component target = square.theirIsPiece() ? square.getPiece() : square;
			target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}
	
	private static void click(JMenuItem item)
	{
		edt(item::doClick);
	}
	
	private static void edt(Runnable runnable)
	{
		try
		{
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	private static void waitFor(BooleanSupplier condition)
	{
		for (int i = 0; i < 200; i++)
		{
			if (condition.getAsBoolean())
				return;
			sleep(50);
		}
		fail("timed out");
	}
	
	private static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	private static <T> List<T> find(Container parent, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : parent.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}
}
