/*
 * An IllegalArgumentException whose message asks the payer for the card's CVC.
 */
package tech.zendania.cards.presentation

class EmptyCVCException : IllegalArgumentException("Enter the card's security code (CVC) to pay.")
