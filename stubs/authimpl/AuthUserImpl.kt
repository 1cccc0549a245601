// Stand-in for Firebase Auth's internal user class (also account.DefaultAuthUser): a user of a named app.
package authimpl

import identity.AuthUser

class AuthUserImpl(val appName: String) : AuthUser()
