package app.core

import androidx.fragment.app.Fragment

class ProfileFragment : Fragment() {
}
