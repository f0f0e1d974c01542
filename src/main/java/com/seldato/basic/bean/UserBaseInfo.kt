/*
 * Holds one user's profile, account and group fields as an immutable value, and implementing
 * Serializable lets it be passed whole through Java serialization.
 */
package com.seldato.basic.bean

import java.io.Serializable

/**
 * Every field is non-null; isBan and isActive are kept as strings, unlike the Boolean isUgcUser.
 */
data class UserBaseInfo(
    val adminId: String,
    val gender: String,
    val groupIcon: String,
    val groupId: String,
    val groupName: String,
    val groupType: String,
    val isUgcUser: Boolean,
    val level: String,
    val levelTitle: String,
    val managerTopics: List<Any>,
    val shareUrl: String,
    val signature: String,
    val userAvatar: String,
    val userTitle: String,
    val avatar: String,
    val email: String,
    val isBan: String,
    val phone: String,
    val selfIntroduction: String,
    val userId: String,
    val userName: String,
    val experience: String, //当前经验
    val isActive: String, // 是否是活跃会员
) : Serializable
