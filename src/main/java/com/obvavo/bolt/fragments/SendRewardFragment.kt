/*
 * Shows a confirmation screen for sending one gift card to the signed-in user's email. The card is
 * chosen by matching the "Points" and "URL" fragment arguments against the GiftCardController
 * collection. onCreateView fills in the email and statement text and wires three buttons. Send
 * shows a spinner Alert and starts the purchase; each callback first checks that the fragment is
 * still added, then replaces the spinner with a result Alert. Success also pops this screen off
 * the back stack, while a failure leaves the user here to try again.
 */
package com.obvavo.bolt.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.obvavo.bolt.R
import com.obvavo.bolt.activities.HomeActivity
import com.obvavo.bolt.controllers.GiftCardController
import com.obvavo.bolt.controllers.UserController
import com.obvavo.bolt.models.GiftCard
import com.obvavo.bolt.navigation.NavigationController

class SendRewardFragment : BaseFragment() {

    private lateinit var sendButton:Button
    private lateinit var cancelButton:Button
    private lateinit var changeEmailButton:Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.send_reward, container, false)

        val emailField: TextView = view.findViewById(R.id.currentUserEmail)
        // Needs a loaded user. The !! throws if item is null.
        emailField.text = UserController.getInstance().item!!.email

        //Log
        val currentFragment =
            activity!!.supportFragmentManager.findFragmentById(R.id.content_frame)
        // Reports the fragment now in content_frame as both screen name and screen class, using
        // its class's simple name; this throws if that frame holds no fragment.
        FirebaseAnalytics.getInstance(activity!!)
            .setCurrentScreen(
                activity!!, currentFragment!!.javaClass.simpleName,
                currentFragment.javaClass.simpleName)


        // Both arguments default to an empty string, yet points must still parse as an integer,
        // because findGiftCard calls toInt on it and toInt throws otherwise.
        var points = arguments!!.getString("Points",
            "")
        var url = arguments!!.getString("URL",
            "")

        sendButton = view.findViewById(R.id.send)
        cancelButton = view.findViewById(R.id.cancel)
        changeEmailButton = view.findViewById(R.id.changeEmail)

        val giftCard = findGiftCard(points, url)
        // With no matching card, the statement keeps its layout text and no button gets a
        // listener, so tapping any of them does nothing.
        if(giftCard != null) {

            val tv: TextView = view.findViewById(R.id.sendGiftCard)
            var sendStatement = resources.getString(R.string.will_send_gift_card)
            // The resource is a format pattern that takes the card title first and the brand name
            // second.
            sendStatement = String.format(sendStatement, giftCard.title, giftCard.brandName)
            tv.text = sendStatement

            cancelButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view:View){
                    // Returns to whatever screen pushed this one.
                    fragmentManager!!.popBackStack()
                }
            })

            changeEmailButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view:View){

                    val fragment = EditEmailFragment()

                    val homeActivity = (activity as HomeActivity?)!!
                    // Updates navigation for the Account section before the edit screen replaces
                    // this one; the back stack entry lets back return here from EditEmailFragment.
                    NavigationController.NavigateToAccount(homeActivity)

                    fragmentManager!!.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack("Account")
                        .commitAllowingStateLoss()
                }
            })

            sendButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view:View){

                    var sendingFragment:Alert = Alert.newInstance("Purchasing Gift Card",
                                                                  Alert.AlertTypeEnum.Spinner, null, null, null)
                    val transaction = fragmentManager!!.beginTransaction()
                    // The spinner has no button text and stays up until one of the callbacks below
                    // dismisses it.
                    sendingFragment.show(transaction, "AlertFragment")

                    // Passes the matched card with two callbacks: the first runs on success and
                    // does not read its json, the second runs on failure.
                    GiftCardController.getInstance().purchaseGiftcard(giftCard, { json ->

                        // The screen may have been left while the purchase ran.
                        if (!isAdded) return@purchaseGiftcard
                        sendingFragment.dismiss()

                        var delivered = Alert.newInstance("Congratulations",
                                                          Alert.AlertTypeEnum.Message,
                                                          resources.getString(R.string.gift_card_being_delivered),
                                                          "Dismiss", "")
                        val transaction = fragmentManager!!.beginTransaction()
                        delivered.show(transaction, "AlertFragment")

                        // Leaves this screen after the success dialog has been queued, returning
                        // the user to the previous screen.
                        fragmentManager!!.popBackStack()

                    }, { error ->

                        if (!isAdded) return@purchaseGiftcard 0
                        // On failure the screen stays, so pressing send again starts a new
                        // purchase with a new spinner.
                        sendingFragment.dismiss()

                        var errorMessage = Alert.newInstance("Oops!",
                                                      Alert.AlertTypeEnum.Message,
                                                      resources.getString(R.string.GeneralError),
                                                      "OK", ""
                                                      )
                        val transaction = fragmentManager!!.beginTransaction()
                        errorMessage.show(transaction, "AlertFragment")

                    })
                }
            })
        }

        return view
    }

    /**
     * Linear scan that returns the first card whose points equal the parsed number and whose
     * redemptionUrl equals url exactly, or null if none does. Example: points "500" matches only a
     * card with 500 points and that same url.
     */
    private fun findGiftCard(points:String, url:String):GiftCard?{
        for(card in GiftCardController.getInstance().getCollection()){
            if(card.points == points.toInt() &&
                card.redemptionUrl == url){
                return card
            }
        }
        return null
    }
}
