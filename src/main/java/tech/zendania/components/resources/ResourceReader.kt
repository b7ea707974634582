package tech.zendania.components.resources

/** Handed to AddressRepository by CardsPresentationDI. */
object ResourceReader
