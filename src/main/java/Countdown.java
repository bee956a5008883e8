/*
 * Shows a one-button JavaFX window that moves through three states on successive clicks. The first
 * click changes the title and label. The second adds a progress bar, swaps the image and starts a
 * 60-second animation. Later clicks do nothing. When the bar is full, a web page opens in the
 * default browser on a separate thread.
 */
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Duration;

public class Countdown extends Application {
	public static void main(String[] args) {
		launch(args);
	}

	@Override public void start(Stage stage) {
		VBox container = new VBox(5);
		ImageView skull = new ImageView(new Image("reaper.jpg"));
		Button timer = new Button("", skull);
		timer.setContentDisplay(ContentDisplay.TOP);
		timer.setStyle("-fx-font-size: 15");
		// Each handler replaces the button's own handler, so which click this is picks the next
		// state without a counter field.
		timer.setOnAction(click1 -> {
			stage.setTitle("One week");
			timer.setText("15 pages");
			timer.setOnAction(click2 -> {
				ProgressBar deathClock = new ProgressBar(0);
				deathClock.setMinWidth(384);
				container.getChildren().add(deathClock);
				timer.setText(
					"What do you imagine when you hear the term drone?"
				);
				skull.setImage(new Image("text_image.png"));
				// Resizing and recentring are needed because the added bar and new image change
				// the window's preferred size.
				stage.sizeToScene();
				stage.centerOnScreen();
				timer.setContentDisplay(ContentDisplay.BOTTOM);
				// An empty handler stops later clicks from starting another timeline.
				timer.setOnAction(click3 -> {});
				stage.setTitle("60 seconds");
				// fill the bar over 60 seconds, then open Google Voice
				new Timeline(
					new KeyFrame(
						Duration.ZERO,
						new KeyValue(deathClock.progressProperty(), 0)
					),
					new KeyFrame(
						Duration.seconds(60),
						event -> new Thread(this::toGoogleVoice).start(),
						new KeyValue(deathClock.progressProperty(), 1)
					)
				).play();
			});
		});
		container.getChildren().add(timer);
		Scene scene = new Scene(container);
		scene.getStylesheets().add("presentation.css");
		stage.setScene(scene);
		stage.setTitle("A Grim Reminder");
		stage.getIcons().add(new Image(
			"drone_icon.png"
		));
		stage.sizeToScene();
		stage.centerOnScreen();
		stage.show();
	}

	private void toGoogleVoice() {
		// Failures to build the URI or to launch the browser are caught and ignored.
		try {
			Desktop.getDesktop().browse(new URI(
				"https://www.google.com/voice?pli=1#inbox"
			));
		} catch (IOException | URISyntaxException ignore) {}
	}
}
