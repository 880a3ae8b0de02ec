#!/usr/bin/env bash
# Native part of the Maven build (process-classes), run by exec-maven-plugin: compiles each C file
# of stubs/ (the stand-ins for the absent vendor SDK libraries) into lib<name>.so in one folder,
# the folder that surefire hands to java.library.path and jna.library.path. Files whose names
# start with an underscore are shared code, linked into every library. NetSDKExtra is linked
# against Debian's FFmpeg libraries (pkg-config).
# Usage: stubs.sh <native dir> <java.home>
set -euo pipefail
out=$1 jdk=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out"
shopt -s nullglob
shared=("$base"/stubs/_*.c)
for src in "$base"/stubs/*.c; do
  name=$(basename "$src" .c)
  [[ $name == _* ]] && continue
  libs=()
  [[ $name == NetSDKExtra ]] && libs=($(pkg-config --cflags --libs libavformat libavcodec libavutil))
  gcc -shared -fPIC -O2 -Wall -pthread -I"$jdk/include" -I"$jdk/include/linux" -I"$base/stubs" \
    -o "$out/lib$name.so" "$src" "${shared[@]}" "${libs[@]}" -lm
done
