package com.galredex.jungle.adventures;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Not a test: the game's start. Robolectric hosts GameActivity and this plays the script file
 * named by the system property "script", one command a line: wait SECONDS, tap X Y,
 * down X Y [FINGER], move X Y [FINGER], up [FINGER], key KEYCODE_NAME, press TEXT (a shown
 * view of the dialog on screen), screen, and level N (from the main menu: the levels before N
 * cleared, then N chosen in level select). Coordinates are those of the 1200x704 camera, y up.
 * What the game logs is printed as it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScript {

    @Test
    public void play() throws Exception {
        // Sends android.util.Log output to stdout, so the game's logs interleave with the echoed
        // commands.
        ShadowLog.stream = System.out;
        GameDriver game = new GameDriver();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // A blank line splits to [""] and, like any unknown command, falls to the default case
            // and is skipped.
            String[] word = line.trim().split("\\s+");
            // The line is echoed before it runs, so any output below it belongs to it.
            System.out.println("> " + line);
            switch (word[0]) {
                case "wait":
                    game.run(Float.parseFloat(word[1]));
                    break;
                case "tap":
                    game.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                    break;
                case "down":
                    // The finger is an optional third argument, defaulting to 0. It is passed
                    // first to the driver.
                    game.down(word.length > 3 ? Integer.parseInt(word[3]) : 0, Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                    break;
                case "move":
                    game.move(word.length > 3 ? Integer.parseInt(word[3]) : 0, Float.parseFloat(word[1]), Float.parseFloat(word[2]));
                    break;
                case "up":
                    game.up(word.length > 1 ? Integer.parseInt(word[1]) : 0);
                    break;
                case "key":
                    game.key(KeyEvent.keyCodeFromString(word[1]));
                    break;
                case "press":
                    // The text is cut from the raw line rather than rebuilt from the split words,
                    // so a command like "press Don't ask again" keeps its spaces.
                    String text = line.trim().substring(word[0].length()).trim();
                    if (!game.press(text)) {
                        System.out.println("no shown view of a dialog has the text \"" + text + "\"");
                    }
                    break;
                case "level":
                    game.startLevel(Integer.parseInt(word[1]));
                    break;
                case "screen":
                    System.out.print(game.screen());
                    break;
                default:
            }
        }
    }
}
