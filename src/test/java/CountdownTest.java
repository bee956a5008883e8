/*
 * Tests drive the Countdown JavaFX application on the FX thread. The static block starts the
 * toolkit, onFx runs a task there and waits for its result, and clicked builds a fresh stage,
 * fires its first child button a given number of times, then stores the stage, button, children
 * and image in fields that each test checks afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.junit.Test;

public class CountdownTest {
	static {
		// Platform.startup may run only once per JVM, so a static initializer starts it before any
		// test calls Platform.runLater.
		Platform.startup(() -> {});
	}

	private Stage stage;
	private Button button;
	private List<Node> children;
	private Image picture;

	private static <T> T onFx(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<>(task);
		Platform.runLater(future);
		// Blocks the test thread for up to ten seconds; a failure inside the task surfaces as
		// ExecutionException, a slow task as TimeoutException.
		return future.get(10, TimeUnit.SECONDS);
	}

	private void clicked(int clicks) throws Exception {
		onFx(() -> {
			stage = new Stage();
			new Countdown().start(stage);
			children = stage.getScene().getRoot().getChildrenUnmodifiable();
			// Assumes the root's first child is the button and that its graphic is an ImageView.
			button = (Button) children.get(0);
			for (int i = 0; i < clicks; i++) {
				button.fire();
			}
			picture = ((ImageView) button.getGraphic()).getImage();
			return null;
		});
	}

	@Test public void startShowsTheReaper() throws Exception {
		clicked(0);
		assertEquals("A Grim Reminder", stage.getTitle());
		assertFalse(stage.getIcons().get(0).isError());
		assertFalse(picture.isError());
		assertTrue(picture.getUrl().endsWith("/reaper.jpg"));
		assertEquals("presentation.css", stage.getScene().getStylesheets().get(0));
		assertNotNull(Countdown.class.getResource("/presentation.css"));
	}

	@Test public void firstClickGivesOneWeek() throws Exception {
		clicked(1);
		assertEquals("One week", stage.getTitle());
		assertEquals("15 pages", button.getText());
	}

	@Test public void secondClickStartsOneCountdown() throws Exception {
		clicked(3);
		assertEquals("60 seconds", stage.getTitle());
		assertEquals("What do you imagine when you hear the term drone?", button.getText());
		assertEquals(ContentDisplay.BOTTOM, button.getContentDisplay());
		assertTrue(picture.getUrl().endsWith("/text_image.png"));
		assertEquals(2, children.size());
		assertTrue(children.get(1) instanceof ProgressBar);
		// The preferred height is read on the FX thread and must equal the scene height exactly,
		// delta 0.
		assertEquals(onFx(() -> stage.getScene().getRoot().prefHeight(-1)), stage.getScene().getHeight(), 0);
	}

	@Test public void countdownOpensGoogleVoice() throws Exception {
		Path browsed = Path.of("target/browsed");
		Files.deleteIfExists(browsed);
		clicked(2);
		ProgressBar bar = (ProgressBar) children.get(1);
		// Polls up to 70 one-second sleeps, stopping early once the file exists and the bar
		// reports full progress.
		for (int second = 0; second < 70 && !(Files.exists(browsed) && onFx(bar::getProgress) == 1); second++) {
			Thread.sleep(1000);
		}
		assertEquals(1, onFx(bar::getProgress), 0);
		// Every line must be that address, so an empty file passes this loop.
		for (String address : Files.readAllLines(browsed)) {
			assertEquals("https://www.google.com/voice?pli=1#inbox", address);
		}
	}
}
