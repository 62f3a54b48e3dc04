/*
 * Opens a quiz from the common list screen in its QUIZ_PREGNANCY mode, then drives
 * QuizDetailActivity through its O and X buttons, confirm button, arrows and score button.
 * Drawable checks compare the resource ids Robolectric records when each drawable is created.
 * Question and explanation texts are compared with the same string arrays the screen reads, so the
 * tests follow whatever resources are bundled. The expected badges and counts rely on the answers
 * noted inline: O for the first question of the first quiz and X for its second.
 */
package com.calvemex.android.irangstory.activity;

import static com.calvemex.android.irangstory.activity.InfoListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvemex.android.irangstory.AppStart;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizDetailActivityTest {

    private CommonListActivity list;
    private QuizDetailActivity quiz;

    /**
     * The row index picks the quiz: row 1 opens the second quiz, whose questions come from
     * quiz_ques_2, as the first test checks.
     */
    private void openQuiz(int row) {
        AppStart.grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class);
        list = InfoListActivityTest.open(CommonListActivity.class, intent.putExtra("type", "QUIZ_PREGNANCY"));
        ListView listView = list.findViewById(R.id.listview);
        listView.getAdapter().getView(row, null, listView).performClick();
        quiz = InfoListActivityTest.open(QuizDetailActivity.class, shadowOf(list).getNextStartedActivity());
    }

    private void click(int id) {
        quiz.findViewById(id).performClick();
    }

    private int image(int id) {
        // Gives the resource id the drawable was created from, which tells a selected button image
        // from its normal one.
        return shadowOf(((ImageView) quiz.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int badge() {
        View number = quiz.findViewById(R.id.txt_number);
        // 0 means no badge: the number has no background until an answer is confirmed.
        return number.getBackground() == null ? 0 : shadowOf(number.getBackground()).getCreatedFromResId();
    }

    private String[] array(int id) {
        return quiz.getResources().getStringArray(id);
    }

    private String shown(int id) {
        return text(quiz.findViewById(id));
    }

    @Test
    public void aQuizRowShowsTheFirstQuestionOfThatQuiz() {
        openQuiz(1);
        assertEquals(quiz.getString(R.string.title_info_quiz_label), InfoListActivityTest.title(list));
        assertEquals(array(R.array.quiz_title).length, ((ListView) list.findViewById(R.id.listview)).getCount());
        assertEquals(array(R.array.quiz_title)[1], InfoListActivityTest.title(quiz));
        assertEquals("1.", shown(R.id.txt_number));
        assertEquals(array(R.array.quiz_ques_2)[0], shown(R.id.txt_question));
        // The explanation stays hidden until an answer is confirmed.
        assertEquals(View.GONE, quiz.findViewById(R.id.txt_content).getVisibility());
    }

    @Test
    public void confirmNeedsAChoiceAndThenShowsTheBadgeAndExplanation() {
        openQuiz(0);
        click(R.id.btn_answer_confirm);
        // Confirming with nothing chosen only shows a toast; no badge or explanation appears.
        assertEquals(quiz.getString(R.string.quiz_no_answer_check_label), TestUtil.latestToast());
        assertEquals(0, badge());
        assertEquals(View.GONE, quiz.findViewById(R.id.txt_content).getVisibility());

        click(R.id.btn_x); // the first answer is O
        // Choosing X selects its image and puts O in its normal state; only one of the two is
        // marked at a time.
        assertEquals(R.drawable.btn_x_sel, image(R.id.btn_x));
        assertEquals(R.drawable.btn_o_nor, image(R.id.btn_o));
        click(R.id.btn_answer_confirm);
        // X against the correct O gives the wrong-answer badge and reveals the first question's
        // explanation.
        assertEquals(R.drawable.img_x, badge());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.txt_content).getVisibility());
        assertEquals(array(R.array.quiz_desc_1)[0], shown(R.id.txt_content));

        click(R.id.btn_o);
        assertEquals(R.drawable.btn_o_sel, image(R.id.btn_o));
        assertEquals(R.drawable.btn_x_nor, image(R.id.btn_x));
        click(R.id.btn_answer_confirm);
        assertEquals(R.drawable.img_o, badge());
    }

    @Test
    public void arrowsStopAtTheFirstAndLastQuestionAndKeepEachMark() {
        openQuiz(0);
        int count = array(R.array.quiz_ques_1).length;
        // The left arrow on question 1 is refused with a toast and the number stays at 1.
        click(R.id.arrow_left_btn);
        assertEquals(quiz.getString(R.string.common_no_info_label), TestUtil.latestToast());
        assertEquals("1.", shown(R.id.txt_number));

        click(R.id.btn_o);
        click(R.id.arrow_right_btn);
        assertEquals("2.", shown(R.id.txt_number));
        // Question two starts unmarked, while going back still shows O chosen on question one, so
        // each question keeps its own mark.
        assertEquals(R.drawable.btn_o_nor, image(R.id.btn_o));
        click(R.id.arrow_left_btn);
        assertEquals(R.drawable.btn_o_sel, image(R.id.btn_o));

        // From question 1, count presses overshoot by one: count - 1 of them reach the last
        // question, and the final press is refused.
        for (int i = 0; i < count; i++) {
            click(R.id.arrow_right_btn);
        }
        assertEquals(count + ".", shown(R.id.txt_number));
        // Two toasts in all: the refused left arrow at question 1 and the refused right arrow at
        // the last question.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(quiz.getString(R.string.common_no_info_label), TestUtil.latestToast());
    }

    @Test
    public void theScorePopupCountsRightWrongAndUnanswered() {
        openQuiz(0);
        int count = array(R.array.quiz_ques_1).length;
        click(R.id.btn_o); // right
        click(R.id.arrow_right_btn);
        click(R.id.btn_o); // wrong: the second answer is X
        // The right button opens the scoring popup over the marks made so far.
        click(R.id.right_btn);

        assertTrue(TestUtil.latestDialog().isShowing());
        String message = text(TestUtil.latestDialog().findViewById(R.id.irang_dialog_message_text));
        assertTrue(message, message.contains(quiz.getString(R.string.quiz_marking_sub_title, count)));
        assertTrue(message, message.contains(quiz.getString(R.string.quiz_marking_o_cnt, 1)));
        assertTrue(message, message.contains(quiz.getString(R.string.quiz_marking_x_cnt, 1)));
        // With one right and one wrong, the other count - 2 questions count as unanswered; for
        // example, 10 questions give 1, 1 and 8.
        assertTrue(message, message.contains(quiz.getString(R.string.quiz_marking_n_cnt, count - 2)));
    }

    @Test
    public void anUnknownQuizTypeStartsOverAndIgnoresMarks() {
        openQuiz(0);
        click(R.id.arrow_right_btn);
        click(R.id.arrow_right_btn);
        // QUIZ_9 matches no quiz, so the screen goes back to question 1, and the zero badge shows
        // that confirming then marks nothing.
        quiz.onNewIntent(new Intent(quiz, QuizDetailActivity.class).putExtra("type", "QUIZ_9"));
        assertEquals("1.", shown(R.id.txt_number));
        click(R.id.btn_o);
        click(R.id.btn_x);
        click(R.id.btn_answer_confirm);
        assertEquals(0, badge());
    }
}
