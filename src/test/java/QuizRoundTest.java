/*
 * Plays the quiz in two tests run in name order on one started game. Without a licence, the first
 * question is refused with the error page. With a licence granted through parseLicense, three
 * questions are answered, two right and one wrong, and the saved profile is then checked. Answers
 * are picked from questions.txt, where the sixth field of each line is the index of the right one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuizRoundTest {

    @BeforeClass
    public static void start() {
        Player.start(null);
    }

    @Test
    public void a_withoutLicenceTheFirstQuestionIsRefused() {
        Player.choose(0);
        Player.choose(0);
        MenuScreen page = Player.menu();
        assertEquals(GameCore.strings[124], page.titleItem.lines[0]);
        assertEquals(GameCore.strings[121], page.items[0].lines[0]);
        Player.choose(0);
        assertSame(QuizScreen.mainMenu, Player.menu());
    }

    @Test
    public void b_rightAnswersRaiseLevelAndScoreAndAWrongOneEndsTheRound() throws Exception {
        // as the licence server would grant it: mode 1, checked again at level 99
        SessionController.parseLicense((byte) 0, (byte) 1, (byte) 1, (byte) 4, "99");
        String[] questions = GameCore.readLines("questions.txt");
        QuizScreen quiz = AppHolder.instance.core.quizScreen;
        int p = Version.profileIndex;
        Player.choose(0);
        Player.choose(0);
        for (int level = 0; level < 3; level++) {
            assertSame(quiz.questionPage, Player.menu());
            Player.choose(0);
            MenuScreen answers = Player.menu();
            assertSame(quiz.answersPage, answers);
            assertEquals(QuizScreen.levelNames[level], answers.labels[0].lines[0]);
            assertEquals("" + quiz.score, answers.labels[1].lines[0]);
            int right = Integer.parseInt(GameCore.split(questions[level], '|')[5]);
            // On the third question, (right + 1) % 4 picks another of the four answers; for
            // example, right 3 gives 0.
            Player.choose(level < 2 ? right : (right + 1) % 4);
            if (level < 2) {
                assertEquals(level + 1, QuizScreen.currentLevel);
                // The running score after the first and second right answers must equal strings[1]
                // and strings[2], read as numbers.
                assertEquals(Integer.parseInt(GameCore.strings[1 + level]), quiz.score);
            }
        }
        assertTrue(Player.menu().highlight);
        assertEquals(0, quiz.bonusIndex);
        assertEquals(200, quiz.score);
        // Dropping the in-memory profiles and reloading them proves the round's results were saved
        // when the wrong answer ended it.
        Version.resetAll();
        Version.loadProfiles();
        assertEquals(1, Version.levels[p]);
        assertEquals(2, Version.points[p]);
        assertEquals(200, Version.totals[p]);
        assertEquals(2, Version.streaks[p]);
        assertEquals(200, Version.lastScores[p]);
        assertEquals(200, Version.bestScores[p]);
        Player.choose(0);
        assertSame(quiz.difficultyMenu, Player.menu());
    }
}
