/*
 * Models one survey question as a Realm object that Gson fills from JSON, with snake_case keys
 * mapped through SerializedName. It holds the user's chosen answer positions in selectedIndexes.
 * GetNextQuestion combines those positions with the answers list and the branching settings to
 * pick the question that follows. clearSelectedAnswers resets the choices between attempts.
 */
package com.obvavo.bolt.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore

open class Question : RealmObject() {

    @Expose
    var denomination: String? = null

    @Expose
    var type: String? = null

    @Expose
    var text: String? = null

    @Expose
    var answers: RealmList<String>? = null

    @Expose
    var required: Boolean? = null

    @Expose
    @SerializedName("text_response")
    var textResponse: String? = null

    @Expose
    @SerializedName("min_amount")
    var minAmount: Double? = null

    @Expose
    @SerializedName("max_amount")
    var maxAmount: Double? = null

    @Expose
    @SerializedName("selected_indexes")
    var selectedIndexes: RealmList<Int> = RealmList()

    @Expose
    @SerializedName("next_question")
    var nextQuestion: Int? = null

    @Expose
    @SerializedName("next_question_by_response_dict")
    @Ignore
    var nextQuestionByResponseDict: Map<String, Map<String, String>>? = null

    @Expose
    @SerializedName("terminate_indexes")
    var terminateIndexes: RealmList<Int>? = null

    @Expose
    @SerializedName("is_optional")
    var isOptional: Boolean? = null

    @Expose
    @SerializedName("watermark_text")
    var watermarkText: String? = null

    @Expose
    @SerializedName("client_height")
    var clientHeight: String? = null

    fun clearSelectedAnswers() {
        // Assigns a new empty list instead of emptying the existing one.
        selectedIndexes = RealmList();
    }

    // Resolves the zero-based index of the next question. With several selected answers,
    // the branch with the lowest "priority" wins; -1 means no branch matched.
    fun GetNextQuestion(currentQuestionIndex: Int): Int {
        // The per-answer map outranks nextQuestion whenever it has keys.
        if (nextQuestionByResponseDict != null && nextQuestionByResponseDict!!.keys.size > 0) {
            var target = -1;

            // With exactly one selection the priority is not consulted. For example,
            // "next_question" = "3" returns 2, while a missing entry returns -1.
            if (selectedIndexes.size == 1) {
                val selectedIndex = selectedIndexes.get(0)!!
                var response = answers!!.get(selectedIndex)?.trim()
                if (nextQuestionByResponseDict!!.containsKey(response) && nextQuestionByResponseDict!!.get(response)!!.containsKey("next_question")) {
                    target = nextQuestionByResponseDict!!.get(response)!!.get("next_question")!!.toInt()
                }
                return if (target > 0) target - 1 else target
            }

            // Priorities of 100 or more are never chosen. With the map present but no selections,
            // the loop is skipped and -1 is returned.
            var minPriority = 100;
            for (selectedIndex in selectedIndexes) {
                var response = answers!!.get(selectedIndex)?.trim()
                if (nextQuestionByResponseDict!!.containsKey(response)) {
                    val dict = nextQuestionByResponseDict!!.get(response)
                    if (dict!!.containsKey("priority")) {
                        val priority = dict.get("priority")!!.toInt()
                        // The strict comparison means an equal priority keeps the earlier
                        // selection's target.
                        if (priority < minPriority) {
                            if (dict.containsKey("next_question")) {
                                target = dict.get("next_question")!!.toInt()
                                minPriority = priority
                            }
                        }
                    }
                }
            }

            return if (target > 0) target - 1 else target
        } else if (nextQuestion != null && nextQuestion!! > 0) {
            return nextQuestion!! - 1;
        }
        // Default: move to the following position.
        return currentQuestionIndex + 1;
    }
}
