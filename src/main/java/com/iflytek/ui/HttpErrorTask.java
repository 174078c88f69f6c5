package com.iflytek.ui;

/**
 * A failure that a sender reports apart from the reply: the failed request (by its type number)
 * takes its failure path, on the main thread.
 */
class HttpErrorTask implements Runnable {

    final BackgroundQueryManager manager;
    final int requestId;
    final int errorCode;
    final String message;

    HttpErrorTask(BackgroundQueryManager manager, int requestId, int errorCode, String message) {
        this.manager = manager;
        this.requestId = requestId;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        switch (requestId) {
            case 105: // queryuserinfo: retried until the fifth failure
                manager.onLoginFailed(message, String.valueOf(errorCode));
                break;
            case 106: // querysplashimages: the cached in-time images instead
                manager.loadLocalSplashImages();
                break;
            case 156: // querytaskstatus: polled again
                manager.handleTaskStatus(null);
                break;
            case 172: // bindpushaccount: bound again 2 min later
                manager.handlePushAccount(null);
                break;
            default:
                break;
        }
    }
}
