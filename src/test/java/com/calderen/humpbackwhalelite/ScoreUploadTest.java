/*
 * Points the renderer's StartURL at a local HTTP server whose /score reply is whatever body the
 * test sets, then reads the result dialog the renderer shows. The server listens on a free port
 * chosen at start and is stopped after each test. A refused connection is tested against a port
 * whose socket has already been closed.
 */
package com.calderen.humpbackwhalelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Uploading a score, to a score server answered here on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ScoreUploadTest extends GameTest {

	private HttpServer server;
	private String answer;
	private MyRenderer renderer;

	@Before
	public void startServerAndGame() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request gets status 200 with the current answer as UTF-8, so answer must be set
		// before a request.
		server.createContext("/score", exchange -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		renderer = new MyRenderer(startPlay().get());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private AlertDialog upload(String url) {
		renderer.StartURL(url);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Sets the reply body, uploads a name and score, and returns the dialog's title and message
	 * joined by a bar.
	 */
	private String score(String body) {
		answer = body;
		AlertDialog dialog = upload("http://127.0.0.1:" + server.getAddress().getPort() + "/score?name=me&score=1200");
		return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
	}

	@Test
	public void theServersAnswerPicksTheDialog() {
		// The trailing newline does not reach the message, which ends with the bare rank.
		String rank = score("42\n");
		assertTrue(rank.startsWith("Congrats|Congratulations!"));
		assertTrue(rank.endsWith("Your Rank is:42"));
		assertTrue(score("0").startsWith("No Rank|"));
		assertEquals("Internal Error|Try again later", score("-5"));
	}

	@Test
	public void aRefusedConnectionShowsOneDialogAndHandsTheEngineMinus1000() throws Exception {
		int closedPort;
		// Binding a socket and closing it at once gives a local port with no listener, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		renderer.onSurfaceChanged(gl(), 800, 480);
		int shownBefore = ShadowDialog.getShownDialogs().size();
		AlertDialog dialog = upload("http://127.0.0.1:" + closedPort + "/score");
		assertEquals(shownBefore + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("Connection aborted", shadowOf(dialog).getMessage());

		// Pressing OK and then drawing a frame carries the error value -1000 back to the engine.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		renderer.onDrawFrame(gl());
		assertTrue(engine().contains("BackFromStartURL -1000"));
	}
}
