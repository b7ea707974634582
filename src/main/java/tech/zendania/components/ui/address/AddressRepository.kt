package tech.zendania.components.ui.address

import tech.zendania.components.resources.ResourceReader

/** Registered by CardsPresentationDI; nothing in the card flow reads addresses yet. */
class AddressRepository(private val resourceReader: ResourceReader)
