package tech.zendania.components.ui

/** Where a payment screen asks to go next. */
enum class PaymentScreen { Success, Otp, AddCard }
