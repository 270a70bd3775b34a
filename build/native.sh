#!/bin/bash
# Builds the program's native libraries (src/main/c) with gcc against the JDK's JNI headers,
# for this machine's architecture, into the folder the tests and the start load them from.
set -e
base="$1"; out="$2"
mkdir -p "$out"
[ -d "$base/src/main/c" ] || exit 0
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
for dir in "$base"/src/main/c/*/; do
  [ -d "$dir" ] || continue
  name=$(basename "$dir")
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$dir"*.c -lm
done
