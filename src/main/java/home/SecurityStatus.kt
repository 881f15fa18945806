package home

/** Result of the last security check on the home screen; nothing is known until a check runs. */
class SecurityStatus
