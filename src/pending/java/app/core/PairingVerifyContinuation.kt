package app.core

import kotlinx.coroutines.sync.withLock

suspend fun DevicePairingManager.PairingVerifyContinuation(request: PairingCapsuleBinding): EnrollmentMaterial =
        sessionMutex.withLock {
            pairingMutex.withLock {
                check(!newSecureStore(context).isUnfinished() && !RestoreStore.hasPendingRestore(context))

                val pending = checkNotNull(getPairingUser())
                check(pending.uid == request.receiverId && !pending.isAnonymous)

                val email = checkNotNull(prefs.getString("pair_email", null))
                check(
                    pending.email == email &&
                        !prefs.getBoolean("identity_pending", false),
                )

                val sealedPassword = checkNotNull(prefs.getString("pair_password", null))
                val password = AppHelper.vault.decryptString(sealedPassword)
                val recorded = getLinkInfo()
                // The receiver role needs an active link whose grant matches the request's source
                // and signature. Any other role requires that no link exists, and passes a null
                // digest.
                val expectedDigest = when (request.role) {
                    "receiver" -> {
                        val record = recorded
                        check(record != null)
                        val grant = record.code
                        check(
                            record.state == "active" &&
                                grant.code == request.sourceId &&
                                grant.state == request.signature,
                        )
                        grant.digest
                    }

                    else -> {
                        check(recorded == null && !isLinked())
                        null
                    }
                }

                EnrollmentMaterial(
                    firebase = firebaseApp,
                    keys = AccessibilityUtils.buildKeys(request, email, password, expectedDigest),
                )
            }
        }
