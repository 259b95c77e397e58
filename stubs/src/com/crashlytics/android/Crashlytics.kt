// Stand-in for Crashlytics: the library is not served. It reports nothing.
package com.crashlytics.android

class Crashlytics
