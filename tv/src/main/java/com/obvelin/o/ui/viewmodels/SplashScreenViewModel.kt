package com.obvelin.o.ui.viewmodels

class SplashScreenViewModel {
}//eof class
