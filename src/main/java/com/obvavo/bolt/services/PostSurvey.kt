/*
 * Completes a survey by saving the survey controller's state, then reporting the survey as
 * complete. After that report succeeds, the user, wallet and survey collection are refreshed in
 * that order, each starting only when the previous request calls back. Both callbacks at every
 * refresh step continue the chain, so one failed refresh never stops the later ones.
 */
package com.obvavo.bolt.services

import android.content.Context

import com.obvavo.bolt.activities.HomeActivity
import com.obvavo.bolt.controllers.SurveyController
import com.obvavo.bolt.controllers.UserController
import com.obvavo.bolt.controllers.WalletController
import com.obvavo.bolt.models.Survey
import com.obvavo.bolt.navigation.NavigationController

/**
 * backToSurvey only decides whether the chain ends with navigation to the surveys screen. When it
 * is false, nothing navigates.
 */
fun postSurvey(backToSurvey: Boolean, _currentSurvey: Survey, context: Context)
{
    // The cast throws ClassCastException if context is not a HomeActivity, and this happens before
    // anything is saved.
    val homeActivity = context as HomeActivity
    // save is called before the completion request is sent.
    SurveyController.getInstance().save()
    // If completion fails (the second callback), no refresh runs, and the user is only sent back
    // to surveys when backToSurvey is true.
    SurveyController.getInstance().completeSurvey(
        _currentSurvey.id,
        { s ->
            UserController.getInstance().UpdateFromApi(
                {
                    // Both callbacks of the user refresh start this same wallet refresh. For
                    // example, if the user refresh fails, the wallet and survey collection are
                    // still refreshed.
                    WalletController.getInstance().UpdateCollectionFromApi(
                        {
                            // Both wallet callbacks lead to this survey collection refresh,
                            // whichever way the wallet request ended.
                            SurveyController.getInstance().UpdateCollectionFromApi(
                                {
                                    // Navigation is the last step, reached only after the survey
                                    // collection request reports back, successfully or not.
                                    if (backToSurvey) NavigationController.NavigateToSurveys(
                                        homeActivity
                                    )
                                },
                                {
                                    if (backToSurvey) NavigationController.NavigateToSurveys(
                                        homeActivity
                                    )
                                })
                        },
                        {
                            SurveyController.getInstance().UpdateCollectionFromApi(
                                {
                                    if (backToSurvey) NavigationController.NavigateToSurveys(
                                        homeActivity
                                    )
                                },
                                {
                                    if (backToSurvey) NavigationController.NavigateToSurveys(
                                        homeActivity
                                    )
                                })
                        })
                },
                { s ->
                    WalletController.getInstance().UpdateCollectionFromApi(
                        {
                            SurveyController.getInstance().UpdateCollectionFromApi(
                                {
                                    if (backToSurvey) NavigationController.NavigateToSurveys(
                                        homeActivity
                                    )
                                },
                                {
                                    if (backToSurvey) NavigationController.NavigateToSurveys(
                                        homeActivity
                                    )
                                })
                        },
                        {
                            // This is the path taken when both the user refresh and the wallet
                            // refresh have failed. It still refreshes the surveys and may
                            // navigate.
                            SurveyController.getInstance().UpdateCollectionFromApi(
                                {
                                    if (backToSurvey) NavigationController.NavigateToSurveys(
                                        homeActivity
                                    )
                                },
                                {
                                    if (backToSurvey) NavigationController.NavigateToSurveys(
                                        homeActivity
                                    )
                                })
                        })
                })
        },
        { s ->
            if (backToSurvey) NavigationController.NavigateToSurveys(homeActivity)
        })
}
