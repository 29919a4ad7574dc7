package app.packets

/**
 * The collector's message types; each message sends its name as "Msg_Type".
 */
enum class PacketType { ALIVE, END_PAGE_VIEW, EVENT, INFO, LOAD, PAGE_VIEW }
