// Stand-in for Firebase Auth's GetTokenResult (also identity.TokenResult): an ID token.
package auth

class TokenResult(val token: String?)
