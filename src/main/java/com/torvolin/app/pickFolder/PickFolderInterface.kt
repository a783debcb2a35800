/*
 * Pairs a view that receives folder lists and chosen paths with a presenter that loads folders.
 */
package com.torvolin.app.pickFolder

import com.torvolin.model.app.MediaAndPathFolderModel

class PickFolderInterface {
    interface View{
        fun onDataFolderReady(dataFolder:ArrayList<MediaAndPathFolderModel>)
        fun selectFolder(pathFolder:String)
    }
    interface Presenter{
        fun getFolderThatContainImages()
    }
}
