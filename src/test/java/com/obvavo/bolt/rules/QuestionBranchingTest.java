/*
 * Checks Question.GetNextQuestion on plain Question objects, with no Android or server involved.
 * question builds the answer list. select sets the selected indexes on the same object and returns
 * it, so the calls can be chained. dict and branch build the per-answer map of next question and
 * optional priority. The expected values show that next_question numbers are one-based while the
 * result is zero-based.
 */
package com.obvavo.bolt.rules;

import static org.junit.Assert.assertEquals;

import com.obvavo.bolt.models.Question;

import io.realm.RealmList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Question.GetNextQuestion: the zero-based index of the question that follows the answer. */
public class QuestionBranchingTest {
    @Test
    public void singleAnswerBranchesByTrimmedResponseOneBased() {
        Question q = question("Car", " Public transport ", "Bike");
        q.setNextQuestionByResponseDict(dict("Car", "2", null, "Public transport", "4", null));
        // The answer " Public transport " matches the trimmed key "Public transport", and its "4"
        // becomes index 3. Likewise, Car's "2" gives 1.
        assertEquals(3, select(q, 1).GetNextQuestion(0));
        assertEquals(1, select(q, 0).GetNextQuestion(0));
        assertEquals("an answer without a branch ends the survey", -1, select(q, 2).GetNextQuestion(0));
    }

    @Test
    public void severalAnswersFollowTheLowestPriority() {
        Question q = question("Grocery", "Pharmacy", "Bookstore", "Hardware");
        Map<String, Map<String, String>> d = dict("Grocery", "5", "2", "Bookstore", "3", "1");
        // Pharmacy's branch has no priority; Map.of is wrapped in a HashMap so the entry is a
        // mutable map like the others.
        d.put("Pharmacy", new HashMap<>(Map.of("next_question", "2")));
        q.setNextQuestionByResponseDict(d);
        // Grocery (priority 2, next 5), Pharmacy (no priority) and Bookstore (priority 1, next 3)
        // are selected: Bookstore wins, giving 3 - 1 = 2.
        assertEquals(2, select(q, 0, 1, 2).GetNextQuestion(0));
        // Grocery against Pharmacy, which has no priority, follows Grocery: 5 - 1 = 4.
        assertEquals(4, select(q, 0, 1).GetNextQuestion(0));
        // Pharmacy has no priority and Hardware has no branch, so the result is -1 despite
        // Pharmacy's next_question of 2.
        assertEquals(-1, select(q, 1, 3).GetNextQuestion(0));
    }

    @Test
    public void withoutBranchesNextQuestionIsOneBasedElseTheFollowingOne() {
        Question q = question("Yes", "No");
        q.setNextQuestion(4);
        // A set next question wins over the current index: 4 gives 3 from current index 1.
        assertEquals(3, select(q, 0).GetNextQuestion(1));
        q.setNextQuestion(null);
        // Without one, the result is the current index plus one, so 1 gives 2.
        assertEquals(2, select(q, 0).GetNextQuestion(1));
    }

    private static Question question(String... answers) {
        Question q = new Question();
        q.setAnswers(new RealmList<>());
        q.getAnswers().addAll(Arrays.asList(answers));
        return q;
    }

    private static Question select(Question q, Integer... indexes) {
        RealmList<Integer> selected = new RealmList<>();
        selected.addAll(Arrays.asList(indexes));
        q.setSelectedIndexes(selected);
        return q;
    }

    private static Map<String, Map<String, String>> dict(String a, String aNext, String aPriority, String b, String bNext, String bPriority) {
        Map<String, Map<String, String>> d = new HashMap<>();
        d.put(a, branch(aNext, aPriority));
        d.put(b, branch(bNext, bPriority));
        return d;
    }

    private static Map<String, String> branch(String next, String priority) {
        Map<String, String> m = new HashMap<>();
        m.put("next_question", next);
        // The priority key is omitted, not stored as null, when no priority is given.
        if (priority != null) m.put("priority", priority);
        return m;
    }
}
