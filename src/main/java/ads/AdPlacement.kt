package ads

/** Screens with ad slots. */
enum class AdPlacement { SG }
