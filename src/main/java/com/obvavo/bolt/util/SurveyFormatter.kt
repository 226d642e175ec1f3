package com.obvavo.bolt.util

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obvavo.bolt.models.Survey
import java.net.URLEncoder

/**
 * Builds the "d" form value for a survey response. The form field is declared encoded=true, so
 * the JSON is URL-encoded here. Shape, using the models' serialized names:
 * {"id": 12, "questions": [{"type": "MC", "text": "...", "selected_indexes": [0, 2],
 * "text_response": "..."}]}, one entry per question in survey order; a null text_response is left out.
 */
object SurveyFormatter {

    @JvmStatic
    fun format(survey: Survey): String {
        val root = JsonObject()
        root.addProperty("id", survey.id)

        val questions = JsonArray()
        for (question in survey.getQuestions()) {
            val entry = JsonObject()
            entry.addProperty("type", question.type)
            entry.addProperty("text", question.text)

            val selected = JsonArray()
            for (index in question.selectedIndexes) {
                selected.add(index)
            }
            entry.add("selected_indexes", selected)
            entry.addProperty("text_response", question.textResponse)

            questions.add(entry)
        }
        root.add("questions", questions)

        return URLEncoder.encode(Gson().toJson(root), "UTF-8")
    }
}
