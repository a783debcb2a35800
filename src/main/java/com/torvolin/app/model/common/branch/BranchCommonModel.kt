/*
 * Holds one branch's contact, location, bank and picture details, with every field optional and
 * mutable, plus an isSelected flag for selection state.
 */
package com.torvolin.app.model.common.branch

import com.torvolin.app.model.common.BaseCommonModel

/**
 * As a data class, equals and hashCode cover every constructor field including isSelected, so
 * toggling selection makes an otherwise identical branch compare unequal.
 */
data class BranchCommonModel(var id: Int? = null,
                              var branchName: String? = null,
                              var branchShort: String? = null,
                              var address: String? = null,
                              var phone: String? = null,
                              var date: String? = null,
                              var email: String? = null,
                              var city: String? = null,
                              var province: String? = null,
                              var bankName: String? = null,
                              var bankAccountName: String? = null,
                              var picture: String? = null,
                              var lat: Double? = null,
                              var lng: Double? = null,
                              var isSelected: Boolean = false) : BaseCommonModel()
