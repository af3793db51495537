package app.launcher

/** A licence token, as the purchase verifier reads its validity window. */
typealias Jwt = JwtToken

/** The key and device id licence tokens are checked against while purchases are verified. */
typealias VerificationContext = PublicKeyHolder
